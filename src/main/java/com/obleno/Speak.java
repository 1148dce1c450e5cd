/*
 * Turns a space-separated phrase into a queue of sound clips and plays them one after another. The
 * constructor maps each localized word string to a raw sound resource. play() looks up every word,
 * appends the matching clips to the shared raws queue and calls next(true). next() removes the
 * head clip and starts a MediaPlayer whose completion callback releases it and calls next(false),
 * chaining until the queue empties. last holds the current player, null while idle, so a second
 * play() joins the running chain.
 */
package com.obleno;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Speak {
    Context context;
    /**
     * Keys are the resource strings, so matching depends on the current locale's text; if two of
     * those strings are equal, the later put wins.
     */
    Map<String, Raw> map = new HashMap<String, Raw>();
    /**
     * FIFO queue of clips waiting to play, filled by play() and drained by next(); both methods
     * synchronize on this list.
     */
    ArrayList<Raw> raws = new ArrayList<Raw>();
    /**
     * Player currently sounding, or null once the queue ran dry; next(true) starts a new chain
     * only while it is null.
     */
    MediaPlayer last = null;
    String[] words = null;
    int word_num;

    Speak(Context cont) {
        context = cont;
        // Map every spoken word to its sound resource
        map.put(context.getString(R.string.act), new Raw(R.raw.act));
        map.put(context.getString(R.string.click), new Raw(R.raw.click));
        map.put(context.getString(R.string.click2), new Raw(R.raw.click2));
        map.put(context.getString(R.string.click3), new Raw(R.raw.click3));
        map.put(context.getString(R.string.clinging), new Raw(R.raw.clinging));
        map.put(context.getString(R.string.destination), new Raw(R.raw.destination));
        map.put(context.getString(R.string.exit), new Raw(R.raw.exit));
        map.put(context.getString(R.string.ke), new Raw(R.raw.ke));
        map.put(context.getString(R.string.km), new Raw(R.raw.km));
        map.put(context.getString(R.string.la), new Raw(R.raw.la));
        map.put(context.getString(R.string.left), new Raw(R.raw.left));
        map.put(context.getString(R.string.m10), new Raw(R.raw.m10));
        map.put(context.getString(R.string.m100), new Raw(R.raw.m100));
        map.put(context.getString(R.string.m2), new Raw(R.raw.m2));
        map.put(context.getString(R.string.m20), new Raw(R.raw.m20));
        map.put(context.getString(R.string.m200), new Raw(R.raw.m200));
        map.put(context.getString(R.string.m3), new Raw(R.raw.m3));
        map.put(context.getString(R.string.m30), new Raw(R.raw.m30));
        map.put(context.getString(R.string.m300), new Raw(R.raw.m300));
        map.put(context.getString(R.string.m4), new Raw(R.raw.m4));
        map.put(context.getString(R.string.m40), new Raw(R.raw.m40));
        map.put(context.getString(R.string.m400), new Raw(R.raw.m400));
        map.put(context.getString(R.string.m5), new Raw(R.raw.m5));
        map.put(context.getString(R.string.m50), new Raw(R.raw.m50));
        map.put(context.getString(R.string.m500), new Raw(R.raw.m500));
        map.put(context.getString(R.string.m6), new Raw(R.raw.m6));
        map.put(context.getString(R.string.m60), new Raw(R.raw.m60));
        map.put(context.getString(R.string.m600), new Raw(R.raw.m600));
        map.put(context.getString(R.string.m7), new Raw(R.raw.m7));
        map.put(context.getString(R.string.m70), new Raw(R.raw.m70));
        map.put(context.getString(R.string.m700), new Raw(R.raw.m700));
        map.put(context.getString(R.string.m8), new Raw(R.raw.m8));
        map.put(context.getString(R.string.m80), new Raw(R.raw.m80));
        map.put(context.getString(R.string.m800), new Raw(R.raw.m800));
        map.put(context.getString(R.string.m9), new Raw(R.raw.m9));
        map.put(context.getString(R.string.m90), new Raw(R.raw.m90));
        map.put(context.getString(R.string.m900), new Raw(R.raw.m900));
        map.put(context.getString(R.string.merge), new Raw(R.raw.merge));
        map.put(context.getString(R.string.meter), new Raw(R.raw.meter));
        map.put(context.getString(R.string.receive), new Raw(R.raw.receive));
        map.put(context.getString(R.string.right), new Raw(R.raw.right));
        map.put(context.getString(R.string.turn), new Raw(R.raw.turn));
        map.put(context.getString(R.string.square), new Raw(R.raw.square));
        map.put(context.getString(R.string.cont), new Raw(R.raw.cont));
        map.put(context.getString(R.string.fork), new Raw(R.raw.fork));
        map.put(context.getString(R.string.first), new Raw(R.raw.first));
        map.put(context.getString(R.string.second), new Raw(R.raw.second));
        map.put(context.getString(R.string.third), new Raw(R.raw.third));
        map.put(context.getString(R.string.fourth), new Raw(R.raw.fourth));
        map.put(context.getString(R.string.fifth), new Raw(R.raw.fifth));
        map.put(context.getString(R.string.sixth), new Raw(R.raw.sixth));
        map.put(context.getString(R.string.seventh), new Raw(R.raw.seventh));
        map.put(context.getString(R.string.ha), new Raw(R.raw.ha));
        map.put(context.getString(R.string.ba), new Raw(R.raw.ba));
        map.put(context.getString(R.string.n1), new Raw(R.raw.n1));
        map.put(context.getString(R.string.n2), new Raw(R.raw.n2));
        map.put(context.getString(R.string.n3), new Raw(R.raw.n3));
        map.put(context.getString(R.string.n4), new Raw(R.raw.n4));
        map.put(context.getString(R.string.n5), new Raw(R.raw.n5));
        map.put(context.getString(R.string.n6), new Raw(R.raw.n6));
        map.put(context.getString(R.string.n7), new Raw(R.raw.n7));
        map.put(context.getString(R.string.n8), new Raw(R.raw.n8));
        map.put(context.getString(R.string.n9), new Raw(R.raw.n9));
        map.put(context.getString(R.string.sharp), new Raw(R.raw.sharp));
        map.put(context.getString(R.string.moderate), new Raw(R.raw.moderate));
        map.put(context.getString(R.string.turnn), new Raw(R.raw.turnn));
        map.put(context.getString(R.string.u), new Raw(R.raw.u));
        map.put(context.getString(R.string.ramp), new Raw(R.raw.ramp));
        map.put(context.getString(R.string.reached), new Raw(R.raw.reached));
        map.put(context.getString(R.string.mild), new Raw(R.raw.mild));
    }

    public class Raw {
        int resId;
        Raw(int resId) {
            this.resId = resId;
        }
    }

    void play(String string) {
        // Divide into different words and pharse them individually
        synchronized (raws) {
            // Splits on single spaces only.
            words = string.split(" ");
            for (int i = 0; i < words.length; i++) {
                // A word is tried whole first; otherwise it is split after its first character and
                // both parts must be listed, e.g. a one-character prefix followed by a listed
                // number word gives two clips. A word matching neither way is dropped without a
                // sound.
                Raw raw = map.get(words[i]); // Check if full word is listed
                if (raw != null) { // Add to array
                    raws.add(raw); // Add to array
                } else { // Check for two halves
                    Raw raw1 = map.get(words[i].substring(0, 1));
                    Raw raw2 = map.get(words[i].substring(1));
                    if (raw1 != null && raw2 != null) { // Both halves found
                        raws.add(raw1);
                        raws.add(raw2);
                    }
                }
            }
        }
        // If a clip is already playing, next(true) does nothing and the new clips wait in the
        // queue for the running chain to reach them.
        next(true); // Start Playing
    }
    /**
     * first is true only when called from play(); completion callbacks and skips pass false, which
     * always advances the queue whatever last holds.
     */
    void next(boolean first) {
        synchronized (raws) {
            if (!first || last == null) { // first is activated only but nothing playing
                if (raws.size() > 0) {
                    // remove(0) keeps clips in the order play() added them.
                    Raw raw = raws.remove(0);
                    last = null;
                    // MediaPlayer.create returns null when it cannot make a player; this tries
                    // twice, each after a garbage collection, then skips the clip.
                    for (int tries = 0; last==null && tries < 2; tries++) {
                        System.gc();
                        last = MediaPlayer.create(context, raw.resId);
                    }
                    // A clip that could not be created is skipped by recursing to the next one;
                    // Java locks are reentrant, so the nested synchronized block does not block,
                    // and each failed clip adds one stack level.
                    if (last == null) { next(false); return; }
                    last.setVolume(1f, 1f);
                    last.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// Play next once done
                        public void onCompletion(MediaPlayer mp) {
                            // The finished player is released here; last may still point at it
                            // until next() assigns a new player or null.
                            mp.release();
                            next(false);
                        }
                    });
                    // seekTo takes milliseconds, so playback begins 10 ms into each clip.
                    last.seekTo(10);
                    last.start();
                } else {
                    // Marks the chain idle, so the next play() call restarts playback through
                    // next(true).
                    last = null;
                }
            }
        }
    }
}
