package com.elberex.core.services

/** The material asked for is not stored (nor known to the server any more). */
class MaterialDoesNotExistsException(val materialId: Int) : Exception("Material $materialId does not exist")
