package uk.co.senab.photoview;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class layout {
        public static final int main=0x7f03002d;
    }
    public static final class string {
        public static final int app_name=0x7f080010;
    }
}
