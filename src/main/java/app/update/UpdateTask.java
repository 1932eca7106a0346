/*
 * Repeating UI task that reads the connection-quality sampler owned by a ChannelPopUp and shows
 * the download speed and a bar-style quality meter. Each run writes downloadSpeed and
 * signalQuality on the pop-up, updates either the four dividers of the alternative layout or the
 * three backgrounds of the classic layout, then reposts itself on the pop-up's updateHandler after
 * 2000 ms. The loop only ends when ChannelPopUp.stopTimers removes the pending post.
 */
package app.update;

import android.view.View;

import com.google.firebase.storage.FirebaseStorage$2;
import com.paultv.implayer.v28.R;

import main.AppSettings;

import java.text.DecimalFormat;

class UpdateTask implements Runnable {
final ChannelPopUp channelPopUp;

UpdateTask ( ChannelPopUp channelPopUp ) {
    this.channelPopUp = channelPopUp;
}

@Override
public void run ( ) {
    try {
        // Multiplying kilobits per second by 0.000125 gives megabytes per second: 8000 kbit/s
        // becomes 1.0 and 16000 kbit/s becomes 2.0, before the decimal pattern is applied.
        this.channelPopUp.downloadSpeed = new DecimalFormat( FirebaseStorage$2.b( "" , 2457 ) ).format( this.channelPopUp.networkStats.getDownloadKBitsPerSecond( ) * 0.000125 );
        // The quality enum's name is compared below against the decoded level strings.
        this.channelPopUp.signalQuality = this.channelPopUp.networkStats.getCurrentBandwidthQuality( ).toString( );
    } catch ( Exception e ) {
        // On any sampler failure the speed is blanked and the quality is set to a fixed value,
        // which still leads through one of the branches below.
        this.channelPopUp.downloadSpeed = "";
        this.channelPopUp.signalQuality = FirebaseStorage$2.b( "" , 138 );
    }
    try {
        this.channelPopUp.speedText.setText( this.channelPopUp.downloadSpeed + FirebaseStorage$2.b( "" , -33 ) );
        if ( AppSettings.uiMode.equals( FirebaseStorage$2.b( "" , 302 ) ) ) {
            // Better levels light more bars: the first match shows all four dividers, the next
            // three, then two, and any other value shows one. Only this first test ignores case.
            if ( this.channelPopUp.signalQuality.equalsIgnoreCase( FirebaseStorage$2.b( "" , 226 ) ) ) {
                this.channelPopUp.qualityDivider1.setVisibility( View.VISIBLE );
                this.channelPopUp.qualityDivider2.setVisibility( View.VISIBLE );
                this.channelPopUp.qualityDivider3.setVisibility( View.VISIBLE );
                this.channelPopUp.qualityDivider4.setVisibility( View.VISIBLE );
            } else if ( this.channelPopUp.signalQuality.equals( FirebaseStorage$2.b( "" , 205 ) ) ) {
                this.channelPopUp.qualityDivider1.setVisibility( View.VISIBLE );
                this.channelPopUp.qualityDivider2.setVisibility( View.VISIBLE );
                this.channelPopUp.qualityDivider3.setVisibility( View.VISIBLE );
                this.channelPopUp.qualityDivider4.setVisibility( View.INVISIBLE );
            } else if ( this.channelPopUp.signalQuality.equals( FirebaseStorage$2.b( "" , 5 ) ) ) {
                this.channelPopUp.qualityDivider1.setVisibility( View.VISIBLE );
                this.channelPopUp.qualityDivider2.setVisibility( View.VISIBLE );
                this.channelPopUp.qualityDivider3.setVisibility( View.INVISIBLE );
                this.channelPopUp.qualityDivider4.setVisibility( View.INVISIBLE );
            } else {
                this.channelPopUp.qualityDivider1.setVisibility( View.VISIBLE );
                this.channelPopUp.qualityDivider2.setVisibility( View.INVISIBLE );
                this.channelPopUp.qualityDivider3.setVisibility( View.INVISIBLE );
                this.channelPopUp.qualityDivider4.setVisibility( View.INVISIBLE );
            }
        } else {
            // Classic layout: the three levels light three, two or one bars from the bottom up,
            // and any other value leaves all three off.
            if ( this.channelPopUp.signalQuality.equals( FirebaseStorage$2.b( "" , 164 ) ) ) {
                this.channelPopUp.signalBarTop.setBackground( this.channelPopUp.context.getDrawable( R.drawable.wifi_bar_top_on ) );
                this.channelPopUp.signalBarMiddle.setBackground( this.channelPopUp.context.getDrawable( R.drawable.wifi_bar_middle_on ) );
                this.channelPopUp.signalBarBottom.setBackground( this.channelPopUp.context.getDrawable( R.drawable.wifi_bar_bottom_on ) );
            } else if ( this.channelPopUp.signalQuality.equals( FirebaseStorage$2.b( "" , 270 ) ) ) {
                this.channelPopUp.signalBarTop.setBackground( this.channelPopUp.context.getDrawable( R.drawable.wifi_bar_top ) );
                this.channelPopUp.signalBarMiddle.setBackground( this.channelPopUp.context.getDrawable( R.drawable.wifi_bar_middle_on ) );
                this.channelPopUp.signalBarBottom.setBackground( this.channelPopUp.context.getDrawable( R.drawable.wifi_bar_bottom_on ) );
            } else if ( this.channelPopUp.signalQuality.equals( FirebaseStorage$2.b( "" , 93 ) ) ) {
                this.channelPopUp.signalBarTop.setBackground( this.channelPopUp.context.getDrawable( R.drawable.wifi_bar_top ) );
                this.channelPopUp.signalBarMiddle.setBackground( this.channelPopUp.context.getDrawable( R.drawable.wifi_bar_middle ) );
                this.channelPopUp.signalBarBottom.setBackground( this.channelPopUp.context.getDrawable( R.drawable.wifi_bar_bottom_on ) );
            } else {
                this.channelPopUp.signalBarTop.setBackground( this.channelPopUp.context.getDrawable( R.drawable.wifi_bar_top ) );
                this.channelPopUp.signalBarMiddle.setBackground( this.channelPopUp.context.getDrawable( R.drawable.wifi_bar_middle ) );
                this.channelPopUp.signalBarBottom.setBackground( this.channelPopUp.context.getDrawable( R.drawable.wifi_bar_bottom ) );
            }
        }
    } catch ( Exception ignored ) {
    }
    // Outside the try blocks, so the loop continues even when a view is missing or a UI update
    // throws.
    this.channelPopUp.updateHandler.postDelayed( this.channelPopUp.updateTask , 2000 );
}
}
