package com.elberex.core.data

class IsNewCountComponent(val count: Int)
