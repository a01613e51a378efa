/*
 * Stand-in for the NDK's C++ runtime (libgnustl_shared) that jniBaseMedia loads before basemedia:
 * an empty library, since the stand-in basemedia needs no C++ runtime.
 */
