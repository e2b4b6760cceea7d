package com.jalvatro.dogtraining.widget.marquee;

import android.widget.TextSwitcher;

import java.util.List;

/**
 * Shows the texts one after another in the switcher, a new one every few seconds, round and
 * round. The switcher needs its factory before start. The cycle ends with the switcher's window.
 */
public class MarqueeText {

    private static final long INTERVAL_MS = 3000;
    private final TextSwitcher textSwitcher;
    private final List<String> texts;
    private int index;

    public MarqueeText(TextSwitcher textSwitcher, List<String> texts) {
        this.textSwitcher = textSwitcher;
        this.texts = texts;
    }

    public void start() {
        // An empty list throws here; the first text is set without the switch animation.
        textSwitcher.setCurrentText(texts.get(0));
        // Each step posts the next, so calling start twice runs two cycles side by side.
        textSwitcher.postDelayed(this::next, INTERVAL_MS);
    }

    private void next() {
        // Wraps round: with three texts the index runs 1, 2, 0, 1.
        index = (index + 1) % texts.size();
        textSwitcher.setText(texts.get(index));
        textSwitcher.postDelayed(this::next, INTERVAL_MS);
    }
}
