/*
 * Wraps one on-screen pad: it links a Pad description to a SoundPlayer and turns taps and releases
 * into play, stop, choke and sidechain actions on the pads around it. Every controller registers
 * itself in two static maps: allPads by pad position, and groupsSet by group number. tap() walks
 * those maps to duck the pads it sidechains and to stop the other members of its group. The maps
 * outlive any single instance until clearGroups() and clearPads() empty them.
 */
package com.calrozo.controller;

import android.content.Context;

import com.calrozo.activity.PadsActivity;
import com.calrozo.data.dto.Pad;
import com.calrozo.sound.SoundPlayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PadController {

    /**
     * Group number to its member controllers. Only groups above zero get an entry, so group 0
     * means the pad belongs to no group.
     */
    private static HashMap<Integer, Set<PadController>> groupsSet = new HashMap<>();
    /**
     * Keyed by pad position, so a later controller built for the same position replaces the
     * earlier one here.
     */
    private static HashMap<Integer, PadController> allPads = new HashMap<>();
    public static boolean wasAnyPadPressed = false;

    private Pad sound;
    private SoundPlayer soundPlayer;
    private boolean tappedOnce = false;
    public boolean playing = false;
    private int padPosition;

    public PadController(Context context, String patchName, Pad sound, int padPosition) {
        this.sound = sound;
        this.padPosition = padPosition;
        allPads.put(padPosition, this);

        if (sound.group > 0) {
            if (!groupsSet.containsKey(sound.group)) {
                groupsSet.put(sound.group, new HashSet<PadController>());
            }
            groupsSet.get(sound.group).add(this);
        }

        // The sample path is the patch name, a slash and the sound's filename, which gains the
        // extension if it lacks one; loop > 0 asks the player to loop.
        soundPlayer = SoundPlayer.get(patchName + "/" + sound.getFilename(context), padPosition, (sound.loop > 0), PadsActivity.PROP_DEFAULT_SAMPLE_RATE, PadsActivity.PROP_DEFAULT_BUFFER_SIZE);
    }

    public static final void clearGroups() {
        groupsSet.clear();
    }

    public static final void clearPads() {
        allPads.clear();
    }

    /**
     * The old player is released before the new one is fetched, and the controller leaves its old
     * group before joining the new sound's group.
     */
    public void setSound(Context context, String patchName, Pad sound, int padPosition) {
        // The containsKey test also covers group 0, which never has an entry.
        if (groupsSet.containsKey(this.sound.group)) {
            groupsSet.get(this.sound.group).remove(this);
        }
        this.sound = sound;

        if (sound.group > 0) {
            if (!groupsSet.containsKey(sound.group)) {
                groupsSet.put(sound.group, new HashSet<PadController>());
            }
            groupsSet.get(sound.group).add(this);
        }

        soundPlayer.removeSound();
        soundPlayer = SoundPlayer.get(patchName + "/" + sound.getFilename(context), padPosition, (sound.loop > 0), PadsActivity.PROP_DEFAULT_SAMPLE_RATE, PadsActivity.PROP_DEFAULT_BUFFER_SIZE);
    }

    public void tap() {
        wasAnyPadPressed = true;
        playing = true;

        for (PadController pad : allPads.values()) {
            // Ducks every other pad whose sound id appears in this sound's sidechainTrigger list.
            if (pad != this && sound.performSidechainFor(pad.sound.id)) {
                pad.soundPlayer.sideChain();
            }
        }

        // Choke group: starting this pad stops the other members of its group. A size of one means
        // this pad is alone, so there is nothing to stop.
        if (sound.group > 0 && (groupsSet.get(sound.group).size() > 1)) {
            for (PadController pad : groupsSet.get(sound.group)) {
                if (pad != this) {
                    pad.soundPlayer.stop();
                }
            }
        }
        // playFully 2 makes the pad a toggle: odd taps start it and even taps stop it, whatever
        // untap does.
        if (sound.playFully == 2) {
            tappedOnce = !tappedOnce;
            if (tappedOnce) {
                soundPlayer.play();
            } else {
                soundPlayer.stop();
            }
        } else {
            soundPlayer.play();

        }
    }

    public void untap() {
        playing = false;
        // playFully 1 lets the sound end through stopEnd, and 0 cuts it at once; any other value,
        // such as the toggle mode 2, leaves playback running.
        if (sound.playFully == 1) {
            soundPlayer.stopEnd();
        } else{
            if (sound.playFully == 0) {
                soundPlayer.stop();
            }
        }
    }
}
