/*
 * Sets up a MicroEmulator without a window, once per JVM, so tests can use MIDP images, graphics
 * and record stores. start is synchronized and guarded by a static flag, so every test can call it
 * first and only the first call builds the emulator context.
 */
package testutil;

import java.io.InputStream;
import java.util.Vector;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Starts MicroEmulator without a window, so that tests can make MIDP images and graphics and open RMS stores (kept in memory). */
public class Host
{
    /**
     * Set before the setup runs, so a setup that throws is not attempted again.
     */
    private static boolean started;

    public static synchronized void start()
    {
        if( started )
        {
            return;
        }
        started = true;
        // The display component shows no window, while display, input and fonts use the J2SE
        // classes; resources are loaded through Host's class.
        EmulatorContext context = new EmulatorContext()
        {
            private DisplayComponent component = new NoUiDisplayComponent();
            private InputMethod input = new J2SEInputMethod();
            private DeviceDisplay display = new J2SEDeviceDisplay( this );
            private FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream( String name ) { return Host.class.getResourceAsStream( name ); }
            // Every platform request is refused.
            public boolean platformRequest( String url ) { return false; }
        };
        Common common = new Common( context );
        Vector args = new Vector();
        args.addElement( "--rms" );
        args.addElement( "memory" );
        // The emulator is started with the default device description and J2SEDevice as the device
        // class.
        common.initParams( args, new DeviceEntry( "Default device", null, "org/microemu/device/default/device.xml", true, false ), J2SEDevice.class );
    }
}
