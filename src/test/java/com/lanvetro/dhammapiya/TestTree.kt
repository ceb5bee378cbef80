package com.lanvetro.dhammapiya

import java.io.File

/**
 * Feeds the tree database stand-in: writes the JSON to a new file and names it in the setting
 * `dhamma.tree.json`, so the next FirebaseDatabase.getInstance() loads it.
 */
object TestTree {
    const val NO_UPDATE = """"app": {"DhammaTayardaw": {"versionCode": 0}}"""

    fun use(json: String) {
        val file = File.createTempFile("tree", ".json")
        file.deleteOnExit()
        file.writeText(json)
        System.setProperty("dhamma.tree.json", file.absolutePath)
    }
}
