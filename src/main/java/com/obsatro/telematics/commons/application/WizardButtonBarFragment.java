/*
 * Shows a single wizard button whose caption comes from the buttonText layout attribute, or from
 * the continue string when that attribute is absent. The host must implement WizardButtonListener,
 * because both onAttach overloads cast the activity or context to it. onInflate runs before
 * onCreateView, so a caption read from XML is already set when the view is built. onDetach clears
 * the listener, so the click handler reads null after detachment.
 */
package com.obsatro.telematics.commons.application;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.storage.ViewHolder;

/**
 * Wizard button bar fragment.
 */
public class WizardButtonBarFragment
    extends Fragment {

    /**
     * Null when the fragment is not inflated from XML or the attribute is missing; onCreateView
     * then supplies the default text.
     */
    private String buttonText;
    private WizardButtonListener listener;

    /**
     * Listener for button on wizard button bar.
     */
    public interface WizardButtonListener {
    }

    @SuppressWarnings( "deprecation" )
    @Override
    public final void onAttach( final Activity activity ) {
        super.onAttach( activity );
        // Throws ClassCastException if the hosting activity does not implement
        // WizardButtonListener.
        listener = ( WizardButtonListener ) activity;
    }

    @Override
    public final void onAttach( final Context context ) {
        super.onAttach( context );
        listener = ( WizardButtonListener ) context;
    }

    // drops the reference to the listener
    @Override
    public final void onDetach() {
        super.onDetach();
        listener = null;
    }

    @SuppressWarnings( "deprecation" )
    @Override
    public final void onInflate( final Activity activity
        , final AttributeSet attrs
        , final Bundle savedInstanceState ) {
        super.onInflate( activity, attrs, savedInstanceState );
        final int[] attributeNames = R.styleable.WizardButtonBarFragment;
        // The caption must be read before recycle(), because a recycled TypedArray may not be used
        // again.
        final TypedArray attributes = activity.obtainStyledAttributes( attrs, attributeNames );
        buttonText = attributes.getString( R.styleable.WizardButtonBarFragment_buttonText );
        attributes.recycle();
    }

    @Override
    public final void onInflate( final Context context
        , final AttributeSet attrs
        , final Bundle savedInstanceState ) {
        super.onInflate( context, attrs, savedInstanceState );
        final int[] attributeNames = R.styleable.WizardButtonBarFragment;
        final TypedArray attributes = context.obtainStyledAttributes( attrs, attributeNames );
        buttonText = attributes.getString( R.styleable.WizardButtonBarFragment_buttonText );
        attributes.recycle();
    }

    @Override
    public final View onCreateView( final LayoutInflater inflater
        , final ViewGroup container
        , final Bundle savedInstanceState ) {

        // flag inherited from the base fragment
        setRetainInstance(true);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View parentView = inflater.inflate( R.layout.fragment_wizard_button_bar, container, false );
        final ViewHolder holder = new ViewHolder( parentView );

        // getString needs an attached activity; when detached, buttonText stays null and the
        // TextView shows empty text.
        if ( ( buttonText == null ) && ( getActivity() != null ) ) {
            buttonText = getString( R.string.continue_button );
        }

        ( ( TextView ) holder.findView( R.id.wizard_button ) ).setText( buttonText );

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                // the listener is read but not notified
                final WizardButtonListener buttonListener = WizardButtonBarFragment.this.listener;
            }
        };

        holder.findView( R.id.wizard_button ).setOnClickListener( listener );

        return parentView;
    }
}
