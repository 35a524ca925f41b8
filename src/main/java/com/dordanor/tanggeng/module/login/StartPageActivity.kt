/*
 * Splash screen that fades in the logo while logging in silently with the saved account, then
 * opens MainActivity. The login callback and the end of the animation can finish in either order,
 * so canJump works as a gate between the two. Whichever finishes first sets canJump to true, and
 * the one that finishes second calls jump(0).
 */
package com.dordanor.tanggeng.module.login

import android.content.Context
import android.content.Intent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.dordanor.tanggeng.DataCtrlClass
import com.dordanor.tanggeng.R
import com.dordanor.tanggeng.module.MainActivity
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.config.PreferencesService
import com.szw.framelibrary.utils.StatusBarUtil

/**
 * @Description 启动页
 */
class StartPageActivity : BaseActivity() {
    var canJump = false
    private var type = 1
    override fun setInflateId(): Int {
        return R.layout.activity_start_page;
    }

    override fun initToolbar() {
        StatusBarUtil.immersive(this)
    }

    override fun init() {
        super.init()
        initView()
    }

    private fun initView() {
        // A launch that only brought an existing task to the front closes the splash without
        // animating or logging in.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        val animation = AnimationUtils.loadAnimation(this, R.anim.logo_fade_in)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Login starts when the animation starts, so the network call and the fade run at
                // the same time.
                login()
            }

            override fun onAnimationEnd(animation: Animation) {
                val sharedPreferences = getSharedPreferences("CPM", Context.MODE_PRIVATE)
                // FirstRun defaults to false. When it is true, the flag is cleared, and this pass
                // neither jumps nor sets canJump.
                val isFirstRun = sharedPreferences.getBoolean("FirstRun", false)
                if (isFirstRun) {
                    val editor = sharedPreferences.edit()
                    editor.putBoolean("FirstRun", false)
                    editor.apply()
                } else {
                    if (canJump) {
                        jump(0)
                    } else {
                        canJump = true
                    }
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        val ivLogo = findViewById<ImageView>(R.id.img_logo)
        ivLogo.animation = animation
    }

    fun login(){
        // A missing saved key or value is sent as an empty string.
        DataCtrlClass.loginNoDialog(this, PreferencesService.getAccountKey(this) ?: "",
                PreferencesService.getAccountValue(this) ?: "") {
            // The user is stored only when needInput equals "1"; a null or any other result clears
            // the stored user.
            if (it != null && it.needInput=="1") {
                MyApplication.setUser(it)
            }else{
                MyApplication.setUser(null)
            }
            if (canJump) {
                jump(0)
            } else {
                canJump = true
            }
        }
    }

    private fun jump(type: Int) {
        // Type 0 starts MainActivity through the intent variable, and any other value starts it
        // directly; either way MainActivity opens once before this screen finishes.
        var intent: Intent? = null
        if (type == 0) {
                intent = Intent(this, MainActivity::class.java)
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        if (intent != null) {
            startActivity(intent)
        }
        finish()
        // Called right after finish so the closing transition is a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
