package com.elberex.core.data

class ChildrenComponent(val items: List<ComponentData>)
