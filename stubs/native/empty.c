/* Stand-in for the native libraries of Tencent mars xlog (libstlport_shared, libmarsxlog), which no
   registry serves: AppLogger loads them before using the Java xlog stand-in, which needs no native code. */
