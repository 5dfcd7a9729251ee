// Stand-in for the maker's media player library (not served): the renderers (video, audio, text) and the tracks
// of the prepared media mapped onto them.
package com.rentalio.exoplayer3.trackselection;

import com.rentalio.exoplayer3.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    MappedTrackInfo mappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return mappedTrackInfo;
    }

    public static final class MappedTrackInfo {
        private final int[] rendererTypes;
        private final TrackGroupArray[] trackGroups;
        /** For each renderer and group, the index of the track in the media player. */
        final int[][] playerTrackIndexes;

        MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] trackGroups, int[][] playerTrackIndexes) {
            this.rendererTypes = rendererTypes;
            this.trackGroups = trackGroups;
            this.playerTrackIndexes = playerTrackIndexes;
        }

        public int getRendererCount() {
            return rendererTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }
    }
}
