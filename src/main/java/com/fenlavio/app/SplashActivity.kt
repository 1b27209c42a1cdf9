/*
 * The launcher: shows activity_splash for a moment, then opens MainActivity and finishes.
 */
package com.fenlavio.app

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.fenlavio.app.databinding.ActivitySplashBinding

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivitySplashBinding.inflate(layoutInflater).root)

        // Posting through the main looper runs the start and finish on the UI thread 1500 ms after
        // onCreate, and finish() takes the splash off the back stack, so Back from MainActivity
        // does not return here.
        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }, 1500)
    }
}
