package com.elberex.core.data

/** The kind of input a verification row asks for ("form" for a profile form question, ...). */
class InputTypeComponent(val type: String)
