package app.ui.home

import dispatch.serial.p
import dispatch.serial.w

class HomeViewModel : w() {

    val text: p<String> = p()

    init {
        // Runs once per instance, passing a fixed string to text.
        text.i("This is home Fragment")
    }
}
