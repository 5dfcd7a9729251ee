// Stand-in for the maker's media player library (not served): passed to onTracksChanged, read by nobody.
package com.rentalio.exoplayer3.trackselection;

public final class TrackSelectionArray {
}
