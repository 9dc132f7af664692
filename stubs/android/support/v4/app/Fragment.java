package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment (not on the class path: the app uses
 * androidx). ARouter's route compiler (arouter-compiler 1.5.2) looks this type up by name when it
 * sorts the @Route targets, and fails when it is missing; nothing in the app uses it.
 */
public class Fragment {
}
