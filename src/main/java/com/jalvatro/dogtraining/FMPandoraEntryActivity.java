package com.jalvatro.dogtraining;

import io.dcloud.PandoraEntryActivity;

/**
 * The runtime's main activity under this app's own name; FMPandoraEntry redirects launches here.
 */
public class FMPandoraEntryActivity extends PandoraEntryActivity {
}
