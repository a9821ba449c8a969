package com.miviza.commons;

public final class R {
    public static final class attr {
        public static final int maxFontSize=0x7f010013;
        public static final int maxValue=0x7f010011;
        public static final int minValue=0x7f010010;
        public static final int value=0x7f010012;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02001e;
    }
    public static final class id {
        public static final int seekBar1=0x7f060011;
        public static final int textView1=0x7f06000a;
    }
    public static final class layout {
        public static final int flx_seek_bar_view=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f07001a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
    public static final class styleable {
        /** Attributes that can be used with a AutoFontFitTextView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AutoFontFitTextView_maxFontSize com.miviza.commons:maxFontSize}</code></td><td></td></tr>
           </table>
           @see #AutoFontFitTextView_maxFontSize
         */
        public static final int[] AutoFontFitTextView = {
            0x7f010013
        };
        /**
          <p>This symbol is the offset where the {@link com.miviza.commons.R.attr#maxFontSize}
          attribute's value can be found in the {@link #AutoFontFitTextView} array.

          @attr name com.miviza.commons:maxFontSize
        */
        public static final int AutoFontFitTextView_maxFontSize = 0;
        /** Attributes that can be used with a SeekWithTextView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SeekWithTextView_maxValue com.miviza.commons:maxValue}</code></td><td></td></tr>
           <tr><td><code>{@link #SeekWithTextView_minValue com.miviza.commons:minValue}</code></td><td></td></tr>
           <tr><td><code>{@link #SeekWithTextView_value com.miviza.commons:value}</code></td><td></td></tr>
           </table>
           @see #SeekWithTextView_maxValue
           @see #SeekWithTextView_minValue
           @see #SeekWithTextView_value
         */
        public static final int[] SeekWithTextView = {
            0x7f010010, 0x7f010011, 0x7f010012
        };
        /**
          <p>This symbol is the offset where the {@link com.miviza.commons.R.attr#maxValue}
          attribute's value can be found in the {@link #SeekWithTextView} array.

          @attr name com.miviza.commons:maxValue
        */
        public static final int SeekWithTextView_maxValue = 1;
        /**
          <p>This symbol is the offset where the {@link com.miviza.commons.R.attr#minValue}
          attribute's value can be found in the {@link #SeekWithTextView} array.

          @attr name com.miviza.commons:minValue
        */
        public static final int SeekWithTextView_minValue = 0;
        /**
          <p>This symbol is the offset where the {@link com.miviza.commons.R.attr#value}
          attribute's value can be found in the {@link #SeekWithTextView} array.

          @attr name com.miviza.commons:value
        */
        public static final int SeekWithTextView_value = 2;
    };
}
