package com.seldenor.common

/** One entry of a pick list: its key (e.g. a Country constant name) and the text shown. */
class ArrayClassNew(val key: String, val value: String)
