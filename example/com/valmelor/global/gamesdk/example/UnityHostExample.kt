/*
 * Runs a script of channel calls through UnityHost as one Robolectric test. The file path comes
 * from the calls system property, and blank lines are skipped. Each remaining line is echoed,
 * executed and followed by its own report. If -Dcalls is unset, getProperty gives null and
 * File(null) throws.
 */
package com.valmelor.global.gamesdk.example

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The example Unity host: runs the channel calls of the file named by -Dcalls, one per line, and
 * prints after each what reached UnityPlayer.UnitySendMessage and which activity was started.
 */
@RunWith(RobolectricTestRunner::class)
class UnityHostExample {

    @Test
    fun run() {
        val host = UnityHost().start()
        File(System.getProperty("calls")).readLines().filter { it.isNotBlank() }.forEach { line ->
            println("> $line")
            host.call(line)
            println(host.report())
        }
        host.server.stop()
    }
}
