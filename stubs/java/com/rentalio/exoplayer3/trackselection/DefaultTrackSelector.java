// Stand-in for the maker's media player library (not served): maps the media player's tracks and applies the
// chosen text and audio tracks, or a disabled text renderer, to android.media.MediaPlayer. The media player cannot
// switch video tracks, so a video override is kept but changes nothing.
package com.rentalio.exoplayer3.trackselection;

import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import com.rentalio.exoplayer3.C;
import com.rentalio.exoplayer3.Format;
import com.rentalio.exoplayer3.source.TrackGroup;
import com.rentalio.exoplayer3.source.TrackGroupArray;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Once the player is prepared, sorts the media player's tracks into three renderers in the order
 * video, audio, text, each track as its own one-format group labelled by language ("und" gives
 * null). It keeps each group's media player track index, so that renderer and group indexes can be
 * turned back into selectTrack or deselectTrack calls. Parameters are copied on each set and
 * applied at once, or at prepare if nothing is mapped yet. Disabling the text renderer deselects
 * its selected track. An override whose group is out of range is skipped, and its track list is
 * never read.
 */
public class DefaultTrackSelector extends MappingTrackSelector {
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};
    private Parameters parameters = new Parameters(new HashSet<>(), new HashMap<>());
    private MediaPlayer mediaPlayer;

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(ParametersBuilder builder) {
        parameters = new Parameters(builder.disabled, builder.overrides);
        apply();
    }

    /** Called by the player once the media is prepared: maps its tracks and applies the parameters. */
    public void onPrepared(MediaPlayer player) {
        mediaPlayer = player;
        TrackInfo[] tracks = player.getTrackInfo();
        TrackGroupArray[] groups = new TrackGroupArray[RENDERER_TYPES.length];
        int[][] indexes = new int[RENDERER_TYPES.length][];
        for (int r = 0; r < RENDERER_TYPES.length; r++) {
            List<TrackGroup> rendererGroups = new ArrayList<>();
            List<Integer> rendererIndexes = new ArrayList<>();
            for (int i = 0; tracks != null && i < tracks.length; i++) {
                if (rendererType(tracks[i].getTrackType()) != RENDERER_TYPES[r]) continue;
                String language = tracks[i].getLanguage();
                boolean video = RENDERER_TYPES[r] == C.TRACK_TYPE_VIDEO;
                rendererGroups.add(new TrackGroup(new Format(video ? player.getVideoWidth() : 0,
                        video ? player.getVideoHeight() : 0, "und".equals(language) ? null : language)));
                rendererIndexes.add(i);
            }
            groups[r] = new TrackGroupArray(rendererGroups.toArray(new TrackGroup[0]));
            indexes[r] = rendererIndexes.stream().mapToInt(Integer::intValue).toArray();
        }
        mappedTrackInfo = new MappedTrackInfo(RENDERER_TYPES.clone(), groups, indexes);
        apply();
    }

    /** The player's selected audio track, as a Format, or null when there is none. */
    public Format selectedAudioFormat() {
        if (mappedTrackInfo == null) return null;
        int selected = mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        int[] indexes = mappedTrackInfo.playerTrackIndexes[1];
        for (int g = 0; g < indexes.length; g++) {
            if (indexes[g] == selected) return mappedTrackInfo.getTrackGroups(1).get(g).getFormat(0);
        }
        return new Format(0, 0, null);
    }

    private static int rendererType(int mediaTrackType) {
        switch (mediaTrackType) {
            case TrackInfo.MEDIA_TRACK_TYPE_VIDEO: return C.TRACK_TYPE_VIDEO;
            case TrackInfo.MEDIA_TRACK_TYPE_AUDIO: return C.TRACK_TYPE_AUDIO;
            case TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
            case TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE: return C.TRACK_TYPE_TEXT;
            default: return -1;
        }
    }

    private void apply() {
        if (mappedTrackInfo == null) return;
        for (int r = 0; r < RENDERER_TYPES.length; r++) {
            int type = RENDERER_TYPES[r];
            int[] indexes = mappedTrackInfo.playerTrackIndexes[r];
            if (type == C.TRACK_TYPE_VIDEO) continue;
            if (parameters.disabled.contains(r)) {
                for (int index : indexes) {
                    if (mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) == index
                            || mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) == index) {
                        mediaPlayer.deselectTrack(index);
                    }
                }
                continue;
            }
            SelectionOverride override = parameters.overrides.get(r);
            if (override != null && override.groupIndex < indexes.length) {
                mediaPlayer.selectTrack(indexes[override.groupIndex]);
            }
        }
    }

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public static final class Parameters {
        final Set<Integer> disabled;
        final Map<Integer, SelectionOverride> overrides;

        Parameters(Set<Integer> disabled, Map<Integer, SelectionOverride> overrides) {
            this.disabled = new HashSet<>(disabled);
            this.overrides = new HashMap<>(overrides);
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    public static final class ParametersBuilder {
        private final Set<Integer> disabled;
        private final Map<Integer, SelectionOverride> overrides;

        ParametersBuilder(Parameters parameters) {
            disabled = new HashSet<>(parameters.disabled);
            overrides = new HashMap<>(parameters.overrides);
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            overrides.remove(rendererIndex);
            return this;
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean isDisabled) {
            if (isDisabled) disabled.add(rendererIndex); else disabled.remove(rendererIndex);
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            overrides.put(rendererIndex, override);
            return this;
        }
    }
}
