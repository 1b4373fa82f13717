/*
 * Stand-in for the Nokia phone's sound device API (com.nokia.mid.sound.Sound), which no registry
 * serves. A device is not rebuilt here: the tone bytes are not decoded and playing makes no noise.
 */
package com.nokia.mid.sound;

public class Sound
{
    /**
     * Type 1 is the tone format that the bytes are in.
     */
    public Sound(final byte[] data, final int type) {
    }

    /**
     * Plays the sound loop times on the phone. Here it does nothing.
     */
    public void play(final int loop) {
    }
}
