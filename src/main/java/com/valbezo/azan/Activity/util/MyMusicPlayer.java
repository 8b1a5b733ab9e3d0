/*
 * Process-wide single player for the bundled azan clip. createPlayer must run before the other
 * calls. stopMusic rebuilds the player so a later startMusic plays from the start, while
 * destroyPlayer leaves no player until createPlayer runs again.
 */
package com.valbezo.azan.Activity.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.valbezo.azan.R;

public class MyMusicPlayer {

    MediaPlayer mPlayer;
    Context context;
    private static MyMusicPlayer sharedObj;

    public static MyMusicPlayer getInstance(){
        if(sharedObj == null){
            sharedObj = new MyMusicPlayer();
        }
        return sharedObj;
    }

    public void createPlayer(Context context){
        mPlayer = MediaPlayer.create(context, R.raw.azan);
        this.context = context;
    }

    public void startMusic(){
        mPlayer.start();
    }

    public void stopMusic(){
        mPlayer.stop();
        mPlayer.release();
        mPlayer = MediaPlayer.create(this.context, R.raw.azan);
    }

    /**
     * Takes seconds and seeks in milliseconds: 3 seeks to 3000.
     */
    public void seekToTime(int sec){
        mPlayer.seekTo(sec * 1000);
    }

    public void destroyPlayer(){
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;
    }
}
