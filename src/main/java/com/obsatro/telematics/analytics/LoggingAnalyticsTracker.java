/*
 * Formats each tracked interaction as one line of quoted fields (category, action, label and, in
 * the second overload, the numeric value), but only while the enabled flag is set; both overloads
 * share that flag and the same format. A null category or action throws a NullPointerException
 * from name(), while a null label is appended as the text null.
 */
package com.obsatro.telematics.analytics;

/**
 * Implementation that only formats the tracked interactions into a message.
 */
public final class LoggingAnalyticsTracker
    implements AnalyticsTracker {

    /**
     * Starts true and nothing in this class changes it, so every call builds its message.
     */
    private boolean enabled = true;

    @Override
    public final void track( final Category category
        , final Action action
        , final Object text ) {
        if ( enabled ) {
            new StringBuilder()
                .append( "Category = '" )
                .append( category.name() )
                .append( "', Action = '" )
                .append( action.name() )
                .append( "', Label = '" )
                .append( text )
                .append( "'." );
        }
    }

    @Override
    public final void track( final Category category
        , final Action action
        , final Object text
        , final long value  ) {
        if ( enabled ) {
            new StringBuilder()
                .append( "Category = '" )
                .append( category.name() )
                .append( "', Action = '" )
                .append( action.name() )
                .append( "', Label = '" )
                .append( text )
                .append( "', Value = '" )
                .append( value )
                .append( "'." );
        }
    }
}
