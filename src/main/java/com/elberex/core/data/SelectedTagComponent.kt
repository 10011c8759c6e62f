package com.elberex.core.data

class SelectedTagComponent(val tag: ComponentData)
