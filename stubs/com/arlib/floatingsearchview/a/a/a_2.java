// Stand-in for the floatingsearchview suggestion type, which no registry serves here: anything
// shown as a row in FloatingSearchView's suggestion list; a() is the text the row shows.
package com.arlib.floatingsearchview.a.a;

public interface a_2 {

    // The body shown in the suggestion row.
    String a();
}
