/*
 * Keeps one observable string, set to a fixed home message when the model is created.
 */
package app.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    val text: MutableLiveData<String> = MutableLiveData()

    init {
        text.value = "This is home Fragment"
    }
}
