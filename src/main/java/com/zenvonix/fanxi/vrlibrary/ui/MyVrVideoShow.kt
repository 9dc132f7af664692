/*
 * Plays a video from the URI returned by getUri() through one MediaPlayer whose output surface
 * comes from the VR library's video callback, so frames render into the gl_view GLSurfaceView.
 * onCreate registers the player listeners and then calls playVideo, which resets the player and
 * prepares it asynchronously. onPrepared hides the busy indicator and starts playback. On
 * completion, a non-cancelable dialog lets the user finish the activity or replay through
 * playVideo. Lifecycle callbacks pause and resume the player, and onDestroy finally stops and
 * releases it.
 */
package com.zenvonix.fanxi.vrlibrary.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.media.MediaPlayer
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.util.Log
import android.view.Surface

import com.asha.vrlib.MD360Director
import com.asha.vrlib.MD360DirectorFactory
import com.asha.vrlib.MDVRLibrary
import com.asha.vrlib.model.BarrelDistortionConfig
import com.asha.vrlib.model.MDPinchConfig
import com.zenvonix.fanxi.vrlibrary.R
import com.zenvonix.fanxi.vrlibrary.util.CustomProjectionFactory

class MyVrVideoShow:PlayerActivity() {
    /**
     * The only player, shared by the lifecycle callbacks, the surface callback and the dialog
     * buttons; it is never recreated after release.
     */
    private var mMediaPlayerWrapper= MediaPlayer()
    var dialog: AlertDialog?=null
    private val TAG="MyVrVideoShow"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getUri()
        initDialog()
        mMediaPlayerWrapper.setOnPreparedListener(object :MediaPlayer.OnPreparedListener{
            override fun onPrepared(mp: MediaPlayer?) {
                Log.i(TAG,"准备好了")
                cancelBusy()
                mp?.start()
            }
        })
        mMediaPlayerWrapper.setOnCompletionListener(object :MediaPlayer.OnCompletionListener{
            override fun onCompletion(mp: MediaPlayer?) {
                // Skipped once the activity is destroyed, since a dialog cannot be shown on a
                // destroyed activity's window.
                if (!isDestroyed) dialog?.show()
            }
        })

        mMediaPlayerWrapper.setOnErrorListener(object :MediaPlayer.OnErrorListener{
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {

                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener afterwards and the replay dialog stays hidden.
                return true;
            }
        })
        mMediaPlayerWrapper.setOnBufferingUpdateListener(object :MediaPlayer.OnBufferingUpdateListener{
            override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {

            }
        })
        playVideo()

    }

    override fun createVRLibrary(): MDVRLibrary {

        val mdvrLibrary = MDVRLibrary.with(this)
                    .displayMode(101)
                    .interactiveMode(1)
                    .asVideo(object : MDVRLibrary.IOnSurfaceReadyCallback {
                        // Video frames reach the GL view only after the player has this surface.
                        override fun onSurfaceReady(surface: Surface?) {
                            // create surface successfully
                            mMediaPlayerWrapper.setSurface(surface)

                        }
                    })
                    .ifNotSupport(object : MDVRLibrary.INotSupportCallback {
                        override fun onNotSupport(mode: Int) {
                            val tip = if (mode == 1)
                                "onNotSupport:MOTION"
                            else
                                "$mode"
                            // 当前设备不支持以mode模式运行VR交互)
                        }
                    })
                    .pinchConfig(MDPinchConfig().setMin(1.0f).setMax(8.0f).setDefaultValue(0.1f))
                    .pinchEnabled(true)
                    .directorFactory(object :MD360DirectorFactory(){
                        override fun createDirector(index: Int): MD360Director {
                            // Every director the factory creates starts at a pitch of 90 degrees.
                            val build: MD360Director.Builder = MD360Director.builder().setPitch(90f)
                            return build.build()
                        }
                    })
                    .projectionFactory(CustomProjectionFactory())
                    .barrelDistortionConfig(BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f))
                    .build(findViewById<GLSurfaceView>(R.id.gl_view))

        return mdvrLibrary
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()

    }
    override fun onPause() {
        super.onPause()
        mMediaPlayerWrapper.pause()
    }
    override fun onResume() {
        super.onResume()
        mMediaPlayerWrapper.start()
    }

    private fun initDialog(){
        val it = AlertDialog.Builder(this)
        it.setTitle("视频播放完毕")
        it.setMessage("")
        // Back and outside taps cannot dismiss it, so the user must choose close or replay.
        it.setCancelable(false)
        it.setNegativeButton("关闭", object:DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                finish()
            }
        })
        it.setPositiveButton("重播", object:DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                playVideo()
            }
        })
        dialog=it.create()
    }

    private fun releasePlayer(){
        mMediaPlayerWrapper?.let {
            // After release the player cannot be used again, so this runs only from onDestroy.
            it.stop()
            it.release()
        }
    }

    private fun playVideo(){
        try {
            // With no URI, the method returns before the busy indicator is shown and leaves the
            // player untouched.
            if (getUri()==null){
                return
            }
            // stop followed by reset returns the player to the idle state that setDataSource
            // requires, which lets the same instance be reused for a replay.
            mMediaPlayerWrapper.stop()
            mMediaPlayerWrapper.reset()
            showBusy()
            mMediaPlayerWrapper.setDataSource(getUri().toString())
            // Returns at once; the onPrepared listener set in onCreate later starts playback.
            mMediaPlayerWrapper.prepareAsync()

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

}
