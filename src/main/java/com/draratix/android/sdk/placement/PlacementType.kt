package com.draratix.android.sdk.placement

/** The kinds of DraraTix placements; the Ad Quality SDK's DraraTixProvider names the SDK by this class. */
enum class PlacementType
