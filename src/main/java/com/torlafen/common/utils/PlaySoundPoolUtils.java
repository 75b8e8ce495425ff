/*
 * Plays a raw sound through a shared SoundPool singleton. playBell and playBell1 load
 * R.raw.video_call under key 1 and ask for playback that loops forever or plays once, and stopBell
 * stops it. Playback waits for SoundPool's load-complete callback; the volatile playPending flag
 * lets a stop that arrives before the load finishes cancel that pending play.
 */
package com.torlafen.common.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.torlafen.R;

import java.util.HashMap;

public class PlaySoundPoolUtils {
    private SoundPool soundPool;
      private HashMap<Integer, Integer> soundPoolMap;
      private Context context;
      private Integer soundPlayId;
      /**
       * Written by play and stop on the caller's thread and read inside the load callback.
       */
      private volatile boolean playPending;
      int streamVolume;
      private  static  PlaySoundPoolUtils playSoundPoolUtils=null;

    /**
     * Keeps the first Context it is given; contexts passed on later calls are ignored.
     */
    public static synchronized PlaySoundPoolUtils getInstance(Context context){
        if(playSoundPoolUtils==null) {
            playSoundPoolUtils = new PlaySoundPoolUtils(context);
        }
        return playSoundPoolUtils;
    }

    /** 初始化 */
        public PlaySoundPoolUtils(Context context){
          this.context=context;
          initSounds();
     }

     /** 初始化声音池 */
        public void initSounds(){
          soundPool= new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
          soundPoolMap= new HashMap<Integer, Integer>();
          AudioManager mgr=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
          streamVolume=mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
     }
     /**
     * 从声音池里添加声音
     * @param raw 声音在资源目录里的ID
     * @param id 播放时要用的ID
     */
     public void loadSfx(int raw, int id){
          // Maps the caller's key to the sample id that SoundPool returns, passing the key as
          // load's priority argument. Loading is asynchronous.
          soundPoolMap.put(id,soundPool.load(context,raw,id));
     }

        /**
    * 播放声音池里的声音
    * @param sound 播放时使用的ID
    * @param uLoop 循环次数，0为不重复，-1为无限循环
    */
     public void play(final int sound, final int uLoop){
          // Stopping any current stream first keeps a new play from layering over the old sound.
          stop();
          playPending = true;
          // Playback happens only in the load-complete callback, so this takes effect once a load
          // finishes. loadSfx must already have mapped sound, because the map lookup is unboxed
          // and a missing key throws.
          soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool,int sampleId,int status) {
                if(!playPending){
                    return;
                }
                // Uses priority 1 and rate 1.0. A uLoop of -1 repeats until stop is called, and 0
                // plays once.
                soundPlayId =soundPool.play(soundPoolMap.get(sound),streamVolume,streamVolume,1,uLoop,1f);
                }
            });
     }
    public void stop(){
         playPending = false;
         if(soundPlayId!=null){
                // Stops only the most recent stream id.
                soundPool.stop(soundPlayId);

              }
    }
    /** 播放 */
    public static void playBell(Context context){
        PlaySoundPoolUtils playSoundPoolUtils = PlaySoundPoolUtils.getInstance(context);
        playSoundPoolUtils.loadSfx(R.raw.video_call,1);
        playSoundPoolUtils.play(1,-1);
    }

    /** 播放 铃声一次*/
    public static void playBell1(Context context){
        PlaySoundPoolUtils playSoundPoolUtils = PlaySoundPoolUtils.getInstance(context);
        playSoundPoolUtils.loadSfx(R.raw.video_call,1);
        playSoundPoolUtils.play(1,0);
    }


    /** 停止声音 */
    public  static void stopBell(Context context){
        PlaySoundPoolUtils playSoundPoolUtils =PlaySoundPoolUtils.getInstance(context);
        if(playSoundPoolUtils!=null){
            playSoundPoolUtils.stop();
        }
    }

    }
