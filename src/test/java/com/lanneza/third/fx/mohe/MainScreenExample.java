/*
 * Prints the launched MainActivity's title and each TextView in its content view, and asserts
 * nothing.
 */
package com.lanneza.third.fx.mohe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's example, no test: launches MainActivity and prints the main screen's buttons and fields.
 */
public class MainScreenExample extends AppTestBase {

    @Test
    public void printMainScreen() {
        System.out.println("MainActivity: " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    /**
     * Recurses depth-first through ViewGroups in child order. Buttons and EditTexts print too
     * because they extend TextView, and a hint, when set, is printed before the text.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.printf("  [%s] %s%s%n", view.getClass().getSimpleName(), text.getHint() == null ? "" : text.getHint() + ": ", text.getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
