/*
 * Callback interface that is handed one selected string value.
 */
package helloworld.com.projecthelloworld.listener;

public interface OnStringSelectedListener {
    void onSelected(String string);
}
