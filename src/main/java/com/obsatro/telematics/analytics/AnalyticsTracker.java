package com.obsatro.telematics.analytics;

/**
 * For tracking user interactions with application resources.
 */
public interface AnalyticsTracker {

    /**
     * Tracks a user interaction with the application.
     *
     * @param category category of the action
     * @param action the user's action
     * @param label descriptive text
     */
    void track(Category category, Action action, Object label);

    /**
     * Tracks a user interaction with the application.
     *
     * @param category category of the action
     * @param action the user's action
     * @param label descriptive text
     * @param numericValue numeric value of the action
     */
    void track(Category category, Action action, Object label, long numericValue);

    /**
     * Category of the element or process a tracked interaction belongs to.
     */
    enum Category {
        /**
         * LoggingAnalyticsTracker prints these constants by name(), so renaming one changes the
         * produced text.
         */
        MenuItem
        , DrawerItem
        , Button
        , Permission
        , Task
        , WfcAction
        , RestBackendAction
        , FreeTextFilter
        , PrimaryAppUseCase
        , PostActivationSuccessAction
        , Info
        , Device
    }

    /**
     * To tell if the user did something or something happened.
     */
    enum Action {
        /**
         * These constants are printed by name() as well, so their names are part of the output.
         */
        Tapped
        , Selected
        , Started
        , Finished
        , Failed
        , Canceled
    }

}
