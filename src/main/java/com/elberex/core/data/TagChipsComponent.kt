package com.elberex.core.data

class TagChipsComponent(val tags: List<ComponentData>)
