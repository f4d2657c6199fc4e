/*
 * Stand-in for the MSA OAID SDK's native library (libmsaoaidsec.so), which can't be had here.
 * MSAHelper only loads it; the Java stand-in in com.bun.miitmdid does the work. It holds nothing.
 */
