/*
 * Stand-in for the sound device, not the real thing: a Robolectric shadow of SoundPool. In the
 * host, load(AssetFileDescriptor, int) is native, returns 0 and never reports completion. Here each
 * load gets a new sample id and, as a device does, completion is reported later on the main looper
 * (status 0 for an Ogg stream, 1 otherwise). No sound is decoded or played; plays and the
 * descriptors handed to load are recorded.
 */
package com.raltavo.realguitar.stubs;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Implements(SoundPool.class)
public class ShadowDeviceSoundPool extends ShadowSoundPool {

    @RealObject
    private SoundPool pool;
    private SoundPool.OnLoadCompleteListener loadListener;
    private int lastSampleId;
    private final Set<Integer> loaded = new HashSet<>();
    private final List<Integer> played = new ArrayList<>();
    private final List<AssetFileDescriptor> given = new ArrayList<>();

    @Implementation
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        loadListener = listener;
    }

    @Implementation
    protected int load(AssetFileDescriptor afd, int priority) {
        given.add(afd);
        final int sampleId = ++lastSampleId;
        final int status = isOgg(afd) ? 0 : 1;
        if (status == 0) {
            loaded.add(sampleId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadListener != null) {
                loadListener.onLoadComplete(pool, sampleId, status);
            }
        });
        return sampleId;
    }

    @Implementation
    protected boolean unload(int sampleId) {
        return loaded.remove(sampleId);
    }

    @Implementation
    protected int _play(int sampleId, float leftVolume, float rightVolume, int priority, int loop,
                        float rate, int playerIId) {
        played.add(sampleId);
        // A device returns a fresh nonzero stream id for each play from a running counter. Here
        // the id counts the plays since the last takePlayedSampleIds, so ids start again after
        // each take.
        return loaded.contains(sampleId) ? played.size() : 0;
    }

    public Set<Integer> getLoadedSampleIds() {
        return loaded;
    }

    /** Returns every descriptor handed to load; a device keeps a copy of each, not these. */
    public List<AssetFileDescriptor> getGivenDescriptors() {
        return given;
    }

    /** Returns the sample ids played since the last call, and forgets them. */
    public List<Integer> takePlayedSampleIds() {
        List<Integer> taken = new ArrayList<>(played);
        played.clear();
        return taken;
    }

    private static boolean isOgg(AssetFileDescriptor afd) {
        // A positional read: the descriptor stays where it was.
        ByteBuffer head = ByteBuffer.allocate(4);
        try {
            new FileInputStream(afd.getFileDescriptor()).getChannel().read(head, afd.getStartOffset());
            return "OggS".equals(new String(head.array(), StandardCharsets.US_ASCII));
        } catch (IOException e) {
            return false;
        }
    }
}
