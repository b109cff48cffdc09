package ru.cyvodex.casesimulator

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder
import android.preference.PreferenceManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicService : Service() {

    var mediaPlayer: MediaPlayer? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        EventBus.getDefault().register(this)
    }

    /**
     * MAIN mode delivers events on the main thread, so every player call comes from one thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMusicState(event: UpdateMusicState) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val playMusic = sharedPreferences.getBoolean(MainActivity.MUSIC_KEY, true)
        // Music plays only when the MUSIC_KEY preference (default true) is on and a background
        // asset is configured; otherwise a playing player is stopped and released.
        if (playMusic && Config.musicBackground.isNotEmpty()) {
            // A player from an earlier start command or event is released before it is replaced.
            mediaPlayer?.release()
            val afd = assets.openFd(Config.musicBackground)
            val player = MediaPlayer()
            player.setDataSource(
                    afd.fileDescriptor,
                    afd.startOffset,
                    afd.length)
            afd.close()
            player.setVolume(0.7f, 0.7f)
            player.isLooping = true
            // prepare() is synchronous and must finish before start() is called.
            player.prepare()
            player.start()
            mediaPlayer = player
        } else {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
            // A stopped player cannot be started again, so a later resume finds none.
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pauseMusic(event: PauseMusic) {
        mediaPlayer?.pause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun resumeMusic(event: ResumeMusic) {
        mediaPlayer?.start()
    }

    /**
     * Each start command re-reads the preference; START_STICKY has the system restart the service
     * after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        updateMusicState(UpdateMusicState())
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // stop() is called only while playing; release() then runs in any state.
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer!!.stop()
        }
        mediaPlayer?.release()
    }
}
