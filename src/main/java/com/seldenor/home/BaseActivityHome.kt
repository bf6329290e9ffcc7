package com.seldenor.home

import androidx.appcompat.app.AppCompatActivity

/** Base of the launch and home screens. */
open class BaseActivityHome : AppCompatActivity()
