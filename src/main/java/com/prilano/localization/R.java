package com.prilano.localization;

/** Wrapper for localization string ids */
public final class R
{
    private R()
    {

    }

    public static final class string
    {
        private string()
        {

        }

        public static final int accept = 2131427333;
        public static final int app_name = 2131427336;
        public static final int best = 2131427337;
        public static final int feedback_text = 2131427358;
        public static final int feedback_title = 2131427359;
        public static final int localized_float = 2131427368;
        public static final int localized_int = 2131427369;
        public static final int pause = 2131427377;
        public static final int play = 2131427378;
        public static final int privacy_policy_2 = 2131427379;
        public static final int rate_confirm = 2131427381;
        public static final int rate_deny = 2131427382;
        public static final int rate_title = 2131427383;
        public static final int terms_of_service_2 = 2131427392;
        public static final int text_score = 2131427393;
        public static final int tutorial_text_1 = 2131427394;
        public static final int tutorial_text_2 = 2131427395;
        public static final int tutorial_title = 2131427396;
        public static final int welcome = 2131427397;
        public static final int welcome_text = 2131427398;
    }
}
