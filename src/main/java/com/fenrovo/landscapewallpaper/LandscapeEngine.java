/*
 * Drives an OpenGL ES 1.x landscape wallpaper whose sky, sun, clouds, stars and foreground follow
 * the time of day. Each tick picks a time in milliseconds since midnight, either the real clock or
 * a fixed value from settings, and maps it onto the stored sunrise and sunset times. It then feeds
 * sunLevel, which is computed by drawSun in the previous frame, into color faders that tint the
 * sky gradient, clouds, sun glow and foreground. draw layers a pre-rendered star texture, the
 * moon, live stars, the sky square, the sun on an elliptical path, two scrolling cloud layers and
 * finally the sprites. GPS lookups refresh the sunrise and sunset settings. In bird hunt mode,
 * touches damage the nearest crow and spawn feather sprites, and the counters are saved back to
 * settings every few seconds.
 */
package com.fenrovo.landscapewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLU;
import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

import com.fenrovo.glwallpaper.GLWallpaperActivity;
import com.fenrovo.glwallpaper.GLWallpaperEngine;
import com.fenrovo.location.LocationHelper;
import com.fenrovo.opengl.ColorFader;
import com.fenrovo.opengl.Interval;
import com.fenrovo.opengl.OpenGLEngine;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Sprite;
import com.fenrovo.opengl.Square;
import com.fenrovo.opengl.Texture;
import com.zenmevia.game.Util;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Layers scene state on top of GLWallpaperEngine; settings are read through s, and most fields
 * pair an applied value with its settings counterpart so checkChangedSettings can detect edits.
 */
public class LandscapeEngine extends GLWallpaperEngine {
    
    /**
     * Milliseconds in one hour (3,600,000); every time of day here is milliseconds since midnight,
     * and a full day of 86,400,000 still fits in an int.
     */
    public static final int HOUR = 1000*60*60;
    public LandscapeSettings s;
    public LandscapeHelper h;
    /**
     * Passed to getY together with the sky square's depth to get sunMidDayMaxY, the world y at
     * which sunLevel reaches 1.
     */
    public float sunMidDayMaxYPercent = 0.95f;
    public float sunMidDayMaxY;
    /**
     * Always used as the sum horizonLevel + horizonLevelAdjustment, which gives the horizon
     * fraction for the sun path.
     */
    public float horizonLevel;
    public float horizonLevelAdjustment;
    public float sunMidDayY;
    /**
     * 0 when the sun is on the horizon, 1 at sunMidDayMaxY, and negative below the horizon;
     * written in drawSun and read by the faders in tick.
     */
    public float sunLevel;
    /**
     * Copies of s.sunRise and s.sunSet taken when the sun ellipse was last built, so
     * checkChangedSettings can tell when it must be rebuilt.
     */
    public int sunRise;
    public int sunSet;
    /**
     * Applied values of the matching settings; a mismatch makes checkChangedSettings or drawClouds
     * rebuild the related objects.
     */
    public int moonSize;
    public int birdCount;
    public int cloudModels;
    /**
     * Foreground tint recomputed every tick, used to color the feathers.
     */
    public int fgColor;
    
    /**
     * Midpoint between sunrise and sunset, used as solar noon; adjustedMidNight lies 12 hours
     * later, wrapped into one day.
     */
    public int adjustedMidDay;
    public int adjustedMidNight;
    /**
     * Position of timer on a 24-hour scale with adjustedMidDay at 0.5; drawSun turns it into the
     * sun's angle.
     */
    public float adjustedTimePercent;

    /**
     * Holds the single framebuffer name generated in init when the OES extension is present;
     * createNightSky renders into it.
     */
    public IntBuffer myFBO;
    /**
     * Vertical screen fractions and depth range that Crow.init draws its random spawn positions
     * from.
     */
    public float birdsMaxY = 1;
    public float birdsMinY = 0.5f;
    public float birdsFarZ = 30;
    public float birdsNearZ = 9;
    public float birdSize = 0.5f;
    public float featherSize = 0.24f;
    /**
     * In-memory bird hunt counters; settingsChanged and saveBirdHuntStats keep them in step with
     * the same fields in settings.
     */
    public int birdHuntShots;
    public int birdHuntHits;
    public int birdHuntKills;
    public int birdHuntDirectKills;
    public long lastBirdHuntSave;
    /**
     * Horizon sum used for the last ellipse build, compared in checkChangedSettings.
     */
    public float prevHorizonLevel;
    /**
     * Elapsed realtime sampled once per tick; drives the save throttle and the feather sway.
     */
    public long millis;
    
    /**
     * Sun path ellipse: center is a y offset, width and height are the x and y radii; clearing
     * sunEllipsePositionSet makes drawSun rebuild them.
     */
    public float sunEllipseCenter;
    public float sunEllipseHeight;
    public float sunEllipseWidth;
    public boolean sunEllipsePositionSet;
    
    /**
     * Number of feathers currently counted as active; Feather.init increments it and Feather.tick
     * decrements it on deactivation.
     */
    public int featherCount;

    public Texture txParticle;
    
    public Texture landscapeTexture;
    
    /**
     * Once featherCount reaches this, getFreeFeather reuses the feather with the lowest life
     * instead of adding a sprite.
     */
    public static int maxFeathers = 100;
    
    /**
     * Sky gradient quad; its z is also the depth used for the horizon and sun calculations.
     */
    public Square square;
    
    /**
     * Two tiles per cloud layer leapfrog each other in tick: high clouds move along x, low clouds
     * along y.
     */
    public Cloud cloudHigh1, cloudHigh2, cloudLow1, cloudLow2;
    public float[] origCloudVertices;
    public Plane nightSky;
    /**
     * Crow animation frames, one texture per entry of the resource list in init.
     */
    public Texture[] txCrows;
    
    public Plane sun, sunShine, moon, moonShine;
    public Plane highClouds1, highClouds2, lowClouds, star;
    /**
     * Fixed pool of ten star sprites that re-initialize themselves when their life runs out.
     */
    public Star[] stars;
    
    public int starCount;
    public int nightSkyColor;
    
    public boolean loadTreeModel;
    
    /**
     * When false, draw stops right after the base class has drawn.
     */
    public boolean enableLandscapeDraw = true;
    
    /**
     * Set in init from the GL extension string; without it createNightSky draws nothing and the
     * night sky texture is skipped.
     */
    public boolean frameBufferOES = false;
    public boolean npotTextures = false;
    
    public Interval c1 = new Interval();
    public Interval c2 = new Interval();
    public Interval c3 = new Interval();
    public Interval c4 = new Interval();
    
    /**
     * The constructor adds stops as (sunLevel, ARGB color) pairs; tick sets each fader to the
     * current sunLevel and reads back color or its r, g, b, a parts.
     */
    public ColorFader skyFaderLow = new ColorFader();
    public ColorFader skyFaderHigh = new ColorFader();
    public ColorFader highCloudFaderTop = new ColorFader();
    public ColorFader highCloudFaderBottom = new ColorFader();
    public ColorFader lowCloudFader = new ColorFader();
    public ColorFader sunShineFader = new ColorFader();
    public ColorFader sunFader = new ColorFader();
    
    /**
     * Applied state of s.gpsPosition; checkChangedSettings calls setGpsPosition when they differ.
     */
    public boolean gpsPosition;

    public LandscapeEngine() {
        super();

        // First argument is a sunLevel value: negative means the sun is below the horizon, 1 the
        // highest midday position.
        skyFaderLow.add(-0.4f, 0x44);
        skyFaderLow.add(-0.01f, 0x33FF0044);
        skyFaderLow.add(0f,   0xFFFF0000 );
        skyFaderLow.add(0.2f, 0xFFBB0077 );
        skyFaderLow.add(0.3f, 0xFFD180FF );
        skyFaderLow.add(0.5f, 0xFF87D6FF );
        skyFaderLow.add(1f, 0xFFAAD2FF);
        
        skyFaderHigh.add(-0.02f,  0);
        skyFaderHigh.add(0f,     0xFF);
        skyFaderHigh.add(0.1f,   0xFF0011FF );
        skyFaderHigh.add(0.7f,   0xFF0048FF );
        skyFaderHigh.add(1f,   0xFF0022FF);
        
        highCloudFaderTop.add(-0.4f, 0x44000000);
        highCloudFaderTop.add(0f, 0x88000000);
        highCloudFaderTop.add(0.1f, 0xAA001155);
        highCloudFaderTop.add(0.8f, 0xAAFFFFFF);
        highCloudFaderTop.add(0.9f, 0xFFFFFF);
        
        highCloudFaderBottom.add(-0.4f, 0x33);
        highCloudFaderBottom.add(-0.3f, 0x11FF0000);
        highCloudFaderBottom.add(0f, 0x88FF0000);
        highCloudFaderBottom.add(0.1f, 0x66FF2277);
        highCloudFaderBottom.add(0.8f, 0xAAAAAAAA);
        highCloudFaderBottom.add(0.9f, 0xBBBBBB);
        
        lowCloudFader.add( 0f, 0x99110044);
        lowCloudFader.add( -0.2f, 0x99002255);
        lowCloudFader.add( 0.1f, 0x442288);
        lowCloudFader.add( 0.9f, 0xFFFFFFFF);
        lowCloudFader.add( 1f, 0x66FFFFFF);

        sunShineFader.add( -0.4f,  0xff0000ff);
        sunShineFader.add( -0.1f,  0xffff0000);
        sunShineFader.add( 0f,  0xFFFFFF00);
        sunShineFader.add( 0.1f,  0xFFFFFF33);
        sunShineFader.add( 0.5f, 0x99FFFF77);
        sunShineFader.add( 1f, 0x44FFFFFF);
        
        sunFader.add( -0.4f,  0xff330000);
        sunFader.add( -0.05f,  0xffffffff);
        sunFader.add( 1f,  0xffffffff);
    }

    
    @Override
    public void start(Context c){
        super.start(c);
        // Start at 7am (25,200,000 ms); in real-time and fixed modes the first tick replaces this
        // value.
        timer = 7*HOUR; // start at 7am
    }
    
    /**
     * Stores the coordinates, recomputes today's sunrise and sunset from them and saves settings;
     * exceptions are printed and swallowed, so a failure part-way can leave some values updated
     * and unsaved.
     */
    public void setLocation(double latitude, double longitude){

        try{
            Log.i("landscape", "GPS Position set: " + latitude + " " + longitude);

            if(context instanceof LandscapeActivity)
                setText( ((LandscapeActivity)context).cbGpsPosition,context.getString(R.string.gpsPosition));

            // Stamped before anything else so the 12-hour recheck in tick waits again.
            s.lastGpsCheck = System.currentTimeMillis();

            s.gpsPositionLatitude = latitude;
            s.gpsPositionLongitude = longitude;

            // Reads s.gpsPositionLatitude and s.gpsPositionLongitude, so it has to run after they
            // are assigned.
            calculateSunriseSunset();

            s.save();
            
            // setValues touches the activity's views, so it is posted to the activity's handler
            // instead of running on the calling thread.
            if(context instanceof LandscapeActivity)
                (((LandscapeActivity)context).handler).post(new Runnable(){
                    @Override
                    public void run(){
                        ((LandscapeActivity)context).setValues();    
                    }
                });    

        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Starts an asynchronous lookup; gpsPosition is set first so checkChangedSettings does not
     * start another lookup while this one is pending.
     */
    public void checkLocation(){
        gpsPosition = true;
        
        if(context instanceof LandscapeActivity)
            setText( ((LandscapeActivity)context).cbGpsPosition,"Searching for GPS position...");   
            
        final LocationHelper lh = new LocationHelper(context);
        lh.callback = new LocationHelper.Callback(){
            @Override
            public void onConnectionFailed(){
                Log.w("landscape", "Could not connect to GPS");

                if(context instanceof LandscapeActivity)
                    setText( ((LandscapeActivity)context).cbGpsPosition,"Could not connect to GPS");             

                // we need to rerun the sunrise/sunset calculation again in 12h
                s.lastGpsCheck = System.currentTimeMillis();
                calculateSunriseSunset();
                s.save();

            }

            @Override
            public void onConnected(){
                
                try{
                    // An exception from the coordinate getters takes the same fallback path as a
                    // failed connection.
                    setLocation(lh.getLatitude(), lh.getLongitude());
                    
                }catch(Exception ex){

                        // we need to rerun the sunrise/sunset calculation again in 12h
                        s.lastGpsCheck = System.currentTimeMillis();
                        calculateSunriseSunset();
                        s.save();

                    Log.w("landscape", "GPS Error: " + ex.getMessage());
                    if(context instanceof LandscapeActivity)
                        setText( ((LandscapeActivity)context).cbGpsPosition,"GPS Error: " + ex.getMessage());
                }
            }
        };
        
        // The callback has to be assigned before connecting, or early results would reach no one.
        lh.connect();  

    }
    
    /**
     * Applies s.gpsPosition: on starts a lookup; off only refreshes the activity's label and
     * values, leaving the stored sunrise and sunset as they are.
     */
    public void setGpsPosition(){
        gpsPosition = s.gpsPosition;
        if(gpsPosition){
            checkLocation();
        }else{
            if(context instanceof LandscapeActivity)
                (((LandscapeActivity)context).handler).post(new Runnable(){
                    @Override
                    public void run(){
                        setText( ((LandscapeActivity)context).cbGpsPosition,context.getString(R.string.gpsPosition));
                        ((LandscapeActivity)context).setValues(); 
                    }
                });    
        }
    }
    
    /**
     * Uses the stored coordinates, the device's default time zone and today's date; each calendar
     * is reduced to milliseconds since midnight, e.g. a sunrise at 06:30:15 becomes 21,600,000 +
     * 1,800,000 + 15,000 = 23,415,000.
     */
    public void calculateSunriseSunset(){
     
        Location location = new Location(s.gpsPositionLatitude, s.gpsPositionLongitude);
        SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, TimeZone.getDefault().getID());  
        Calendar calSunrise = calculator.getOfficialSunriseCalendarForDate(Calendar.getInstance()); 
        Calendar calSunset = calculator.getOfficialSunsetCalendarForDate(Calendar.getInstance()); 
        
        s.sunRise = getTimeOfDay(calSunrise);
        s.sunSet = getTimeOfDay(calSunset);
        
        // Records when the calculation last ran.
        s.lastSunriseSunsetCalculation = System.currentTimeMillis();
        
        if(context instanceof LandscapeActivity)
            (((LandscapeActivity)context).handler).post(new Runnable(){
                @Override
                public void run(){
                    ((LandscapeActivity)context).setValues();    
                }
            });    
    }

    /**
     * Keeps a reference typed as LandscapeSettings, since the base class stores it with its own
     * type.
     */
    public void registerSettings(LandscapeSettings s){
        super.registerSettings(s);
        this.s = s;
    }
    
    public void registerHelper(LandscapeHelper h){
        super.registerHelper(h);
        this.h = h;
    }
    
    /**
     * Runs once per engine, guarded by initialized; the textures for crows, feathers and stars
     * must exist before setBirdCount or any star draws.
     */
    @Override
    public void init(GL10 gl){
        
        if(!initialized){
        
            super.init(gl);
            
            Log.d("landscape", "LansdcapeEngine.init");

            // The FBO is only used when the driver advertises the OES framebuffer extension.
            frameBufferOES = gl.glGetString(GL10.GL_EXTENSIONS).contains("GL_OES_framebuffer_object");
            if(frameBufferOES)
                try{
                    // If generating the FBO throws, for instance because gl does not implement
                    // GL11ExtensionPack, the night sky is simply turned off.
                    myFBO = IntBuffer.allocate(1);
                    ((GL11ExtensionPack)gl).glGenFramebuffersOES(1, myFBO);  
                }catch(Exception ex){
                    frameBufferOES = false;
                }

            // Initial sky quad; setSize replaces it with an aspect-based size when the orientation
            // changes.
            square = new Square(800f, 1500f);
            square.z = -400;
            
            cloudHigh1 = new Cloud();
            cloudHigh2 = new Cloud();
            cloudLow1 = new Cloud();
            cloudLow2 = new Cloud();
            // The second tile starts one tile length away from the first, so together each pair
            // covers a continuous band from the start.
            cloudHigh2.x = -399.999f;
            cloudLow2.y = -399.999f;
            
            // 21 entries; the array index is the frame number that Crow.getAnim returns.
            int[] res = {
                R.drawable.crow1,
                R.drawable.crow2,
                R.drawable.crow3,
                R.drawable.crow3,
                R.drawable.crow4,
                R.drawable.crow5,
                R.drawable.crow6,
                R.drawable.crow7,
                R.drawable.crow8,
                R.drawable.crow9,
                R.drawable.crow10,
                R.drawable.crow11,
                R.drawable.crow12,
                R.drawable.crow13,
                R.drawable.crow14,
                R.drawable.crow15,
                R.drawable.crow16,
                R.drawable.crow17,
                R.drawable.crow18,
                R.drawable.crow19,
                R.drawable.crow20
            };
            txCrows = new Texture[res.length];
            
            // One quad of birdSize is registered for the Crow class; every frame texture takes its
            // texture coordinates from it so all frames map onto the same shape.
            Plane crowPlane = new Plane(gl, null, birdSize, birdSize, 1, 1);
            drawables.add(Crow.class, crowPlane);
            
            
            for(int i=0;i<txCrows.length;i++){
                
                // Each bitmap is recycled once its texture has been created from it.
                Bitmap bmp = loadBitmap(res[i], -2, Bitmap.Config.ARGB_4444);
                txCrows[i] = new Texture(gl, bmp);
                txCrows[i].setTextureCoordinates(crowPlane.generateTextureCoordinates(true));
                
                bmp.recycle();
                
            }
            
            
            // The sun, glow and moon planes are only built when absent.
            if(sun == null){
                Bitmap bmp = loadBitmap(R.drawable.sun, -2);
                sun = new Plane(gl, bmp, 100, 100, 1, 1);
                
                bmp.recycle();

            }
            if(sunShine == null){
                Bitmap bmp = loadBitmap(R.drawable.sunshine, -2);
                sunShine = new Plane(gl, bmp, 400, 400, 1, 1);
                
                bmp.recycle();
            }
            
            if(moon == null){
                
                Bitmap bmp = loadBitmap(R.drawable.moon, -2, Bitmap.Config.ARGB_4444);                
                moon = new Plane(gl, bmp, 40, 40, 1, 1);

                bmp.recycle();
            }

            // The feather plane is half as wide as it is tall and is registered for the Feather
            // class.
            Bitmap bmp = loadBitmap(R.drawable.feather, -2, Bitmap.Config.ARGB_4444);                
            Plane f = new Plane(gl, bmp, featherSize/2f, featherSize, 1, 1);
            drawables.add(Feather.class, f);
            bmp.recycle();
            
            float starSize = 0.1f;
            bmp = loadBitmap(R.drawable.star, -2, Bitmap.Config.ARGB_4444);                
            star = new Plane(gl, bmp, starSize, starSize, 1, 1);
            bmp.recycle();
            
            // Created after the star plane because Star.draw draws through the shared star plane;
            // Star.init also reads aspect and s.shootingStars.
            stars = new Star[10];
            for(int i=0;i<stars.length;i++){
                Star s = new Star(this);
                s.init();
                stars[i] = s;
            }
            
            // Depth testing is off, so draw order alone decides layering: night sky, moon, stars,
            // sky square, sun, clouds, then sprites.
            gl.glClearColor(0, 0, 0, 0.5f); 
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glClearDepthf(1.0f);
            gl.glDisable(GL10.GL_DEPTH_TEST);
            gl.glEnable(GL10.GL_ALPHA_TEST);
            gl.glDepthFunc(GL10.GL_LEQUAL);

            gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            
        
            initialized = true;
        }
                    
    }

    
    @Override
    public void tick(){
        // Updates time, the sky and cloud colors, cloud positions and the foreground color;
        // drawing happens separately in draw.
        super.tick();
        
        
        // Re-queries GPS at most every 12 hours (43,200,000 ms) while GPS mode is on.
        if(s.gpsPosition && System.currentTimeMillis() - s.lastGpsCheck > (12L*HOUR)){
                checkLocation();
        }
        
        
        millis = SystemClock.elapsedRealtime();
        
        // saveBirdHuntStats only moves lastBirdHuntSave when initialized and in bird hunt mode;
        // otherwise it returns early and this check stays true on every tick.
        if(millis - lastBirdHuntSave > 5000)
            saveBirdHuntStats();
        
        // 2: real time, 1: fixed time of day, 3: fast forward
        if(s.timeOfDay == -1)
            clock = 2;
        else{
            // A fixed time of day from settings is copied straight into timer as milliseconds
            // since midnight.
            timer = s.timeOfDay;
            clock = 1;
        }
        
        switch(clock){
            case 2:
                // Once 24 hours have passed since lastMidnight, setLastMidnight recomputes it from
                // the calendar; e.g. at 01:00 the next day the timer becomes 3,600,000 again.
                timeSinceMidnight = System.currentTimeMillis() - lastMidnight;
                if(timeSinceMidnight >= 24*HOUR){
                    setLastMidnight();
                    timeSinceMidnight = System.currentTimeMillis() - lastMidnight;
                }
                
                timer = (int)timeSinceMidnight;
                
            break;
            
            case 3:
                // Fast-forward adds one minute per tick and wraps to midnight after a full day.
                timer += 60*1000;
                if(timer > 24*HOUR)
                    timer = 0;
            break;
                
            default:
                
            break;
        }
 
        // E.g. sunrise 06:00 (21,600,000) and sunset 20:00 (72,000,000) give midday 46,800,000
        // (13:00); midnight becomes 90,000,000, which is past one day and wraps to 3,600,000
        // (01:00).
        adjustedMidDay = s.sunRise + (s.sunSet-s.sunRise)/2;
        adjustedMidNight = adjustedMidDay + 12*HOUR;
        if(adjustedMidNight > 24*HOUR)
            adjustedMidNight -= 24*HOUR;
        adjustedTimePercent = getAdjustedTimePercent(timer);
        
        // sunLevel comes from the previous drawSun, so colors lag by one frame; before the first
        // draw it is 0.
        skyFaderLow.setValue(sunLevel);
        skyFaderHigh.setValue(sunLevel);
        highCloudFaderBottom.setValue(sunLevel);
        highCloudFaderTop.setValue(sunLevel);
        lowCloudFader.setValue(sunLevel);
        sunShineFader.setValue(sunLevel);
        sunFader.setValue(sunLevel);
        
        Log.d("landskape", "ssf: " + sunLevel + ", " + sunShineFader.color);
        
        // Corners 0 and 3 take the high-sky color and corners 1 and 2 the low-sky color, giving a
        // two-color gradient; copyColorsToBuffer pushes the changed colors to the vertex buffer.
        square.changeColor(0, skyFaderHigh.r(), skyFaderHigh.g(), skyFaderHigh.b(), skyFaderHigh.a());
        square.changeColor(3, skyFaderHigh.r(), skyFaderHigh.g(), skyFaderHigh.b(), skyFaderHigh.a());
        square.changeColor(1, skyFaderLow.r(), skyFaderLow.g(), skyFaderLow.b(), skyFaderLow.a());
        square.changeColor(2, skyFaderLow.r(), skyFaderLow.g(), skyFaderLow.b(), skyFaderLow.a());
        
        square.copyColorsToBuffer();
        
        // When a tile passes the end of its range it jumps to just behind its partner; for high
        // clouds the slightly short 399.9999 offset leaves a sliver of overlap between the tiles.
        if(cloudHigh1.x > 400f)
            cloudHigh1.x = cloudHigh2.x - 399.9999f;
        
        if(cloudHigh2.x > 400f)
            cloudHigh2.x = cloudHigh1.x - 399.9999f;
        
        if(cloudLow1.y > 300f)
            cloudLow1.y = cloudLow2.y - 400f;
        
        if(cloudLow2.y > 300f)
            cloudLow2.y = cloudLow1.y - 400f;
        
        // Speed scales with the cloudSpeed percentage and the frame time factor tf, e.g.
        // cloudSpeed 100 and tf 1 move high clouds 0.45 and low clouds 0.88 units per tick.
        cloudHigh1.x += s.cloudSpeed/100f*0.45f*tf;
        cloudHigh2.x += s.cloudSpeed/100f*0.45f*tf;
        cloudLow1.y += s.cloudSpeed/100f*0.88f*tf;
        cloudLow2.y += s.cloudSpeed/100f*0.88f*tf;
        
        
        // calculate foreground color
        fgColor = 0xFF000000;
        
        // Silhouette mode keeps the opaque black foreground; otherwise the sun-glow RGB is made
        // opaque and shifted 60% toward white.
        if(!s.silhouette){
        
            // get color from sun shine, since this one changes according to sun position
            fgColor = Color.argb(255, Color.red( sunShineFader.color ), Color.green( sunShineFader.color ), Color.blue( sunShineFader.color ));
            
            // lighten the sun shine color
            fgColor = Util.colorTransition(fgColor, 0xFFFFFFFF, 0.6f);

        }
        
        // The inner transition goes from black toward fgColor by the nightLight percentage; the
        // outer one moves between fgColor and that value, weighted by Util.rangePercent of
        // sunLevel over 0.35 to 0.25.
        fgColor =Util.colorTransition( 
                 fgColor,
                 Util.colorTransition(
                         0xFF000000,
                         fgColor,
                         s.nightLight/100f
                 ),
                 Util.rangePercent(sunLevel, 0.35f, 0.25f)
        );
        
    }
    
    @Override
    public void draw(GL10 gl){
        
        // The base draw runs even when landscape drawing is disabled.
        super.draw(gl);    

        if(!enableLandscapeDraw)
            return;
        
        drawInit(gl);
        
        // drawSun must run each frame even with the sun hidden, because it computes the sunLevel
        // that tick uses.
        drawSky(gl);
        
        drawSun(gl);
        
        drawClouds(gl);
        
        drawSprites(gl);
        
    }

    @Override
    public void checkChangedSettings(GL10 gl){

        super.checkChangedSettings(gl);

        if(gpsPosition != s.gpsPosition)
            setGpsPosition();
        
        if(s.moonSize != moonSize)
            setMoonSize();
        
        if(starCount != s.starCount
        || nightSkyColor != s.nightSkyColor)
            createNightSky(gl);
        
        if(birdCount != s.birdCount)
            setBirdCount();

        // Clearing the flag makes the next drawSun rebuild the ellipse for the new sunrise, sunset
        // or horizon.
        if(sunSet != s.sunSet || sunRise != s.sunRise || prevHorizonLevel != horizonLevel+horizonLevelAdjustment)
            sunEllipsePositionSet = false;
        
    }
    
    /**
     * Renders the random star field once into a 1024x1024 texture, so each frame only has to draw
     * one textured quad.
     */
    public void createNightSky(GL10 gl){
                
        // The applied values are updated before the early returns, so an unsupported device or
        // zero stars does not retry on every frame.
        starCount = s.starCount;
        nightSkyColor = s.nightSkyColor;

        if(!frameBufferOES)
            return;
        
        // Deletes the previous GL texture before dropping the plane, so rebuilds do not leave
        // textures behind in GPU memory.
        if(nightSky != null){
            clearTexture(gl, nightSky.texture);
            nightSky = null;
        }
        
        if(s.starCount <= 0)
            return;
        
        int OES_FBO_WIDTH = 1024;
        int OES_FBO_HEIGHT = 1024;
        
        // A blank bitmap only sizes the plane's texture; its pixels are overwritten by the FBO
        // render.
        Bitmap bmp = Bitmap.createBitmap(OES_FBO_WIDTH, OES_FBO_HEIGHT, Bitmap.Config.RGB_565);
        nightSky = new Plane(gl, bmp, 500f, 500f, 1, 1);
        bmp.recycle();

        ((GL11ExtensionPack)gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, myFBO.get(0));
        ((GL11ExtensionPack)gl).glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, nightSky.texture.textureId, 0);
        
        // Saves the screen projection and sets a square 45° perspective matching the 1024x1024
        // target; the pop below restores it.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPushMatrix();
        gl.glLoadIdentity();

        gl.glViewport(0, 0, OES_FBO_WIDTH, OES_FBO_HEIGHT);
        GLU.gluPerspective(gl, 45.0f, 1.0f, 1.0f, farZ);
        
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        
        // Background color goes from opaque black toward 0xff2200aa by the nightSkyColor
        // percentage.
        int color = Util.colorTransition(0xff000000, 0xff2200aa, nightSkyColor/100f);
        gl.glClearColor(Color.red(color)/255f, Color.green(color)/255f, Color.blue(color)/255f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
 
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glLoadIdentity();

        // The x and y spread grows with depth so stars fill the view at any depth, e.g. at z = -50
        // x lies within ±0.5 × 50 × 0.83 = ±20.75.
        float maxX = 0.415f * 2;
        float maxY = 0.415f * 2;
        float maxZ = -30;
        
        for(int i=0;i<s.starCount;i++){
            
            // Depth ranges over (-85, -30].
            float z = rand.nextFloat() * -55f + maxZ; 
            float x = (rand.nextFloat()-0.5f) * (-z) * maxX; 
            float y = (rand.nextFloat()-0.5f) * (-z) * maxY; 
            
            gl.glLoadIdentity();
            gl.glTranslatef(x, y, z );
            // Near-white tints from 0.8 to 1.0 per channel, with alpha from 0.5 to 1.0.
            float r = rand.nextFloat() * 0.2f + 0.8f, 
                  g = rand.nextFloat() * 0.2f + 0.8f, 
                  b = rand.nextFloat() * 0.2f + 0.8f, 
                  a = rand.nextFloat() * 0.5f + 0.5f;
            
            star.red = r;
            star.green = g;
            star.blue = b;
            star.alpha = a;
            star.resetSize();
            star.draw(gl);
            
        }
               
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glPopMatrix();
        
        // Restores the surface viewport, unbinds the FBO so drawing returns to the screen, and
        // resets the clear color changed above.
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        ((GL11ExtensionPack)gl).glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0); // Unbind frame buffer
        gl.glClearColor(0, 0, 0, 0);
        
    }

    public void drawInit(GL10 gl){

        // Both buffers are cleared every frame before anything is layered on top.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        gl.glEnable(GL10.GL_DITHER);

    }
    
    
    /**
     * Draws the pre-rendered star texture, the moon and the live stars, then blends the sky
     * gradient over them.
     */
    public void drawSky(GL10 gl){
        
        // draw night sky
        
        if(s.starCount > 0 && nightSky != null){
            
            // Blending is off for the opaque night sky backdrop, which sits just in front of farZ.
            gl.glDisable(GL10.GL_BLEND);
            
            float sz = farZ -1;
            
            // In landscape the quad is scaled by aspect so it still covers the wider view.
            if(width > height)
                nightSky.setSize(aspect*sz*0.415f*2, aspect*sz*0.415f*2);
            else
                nightSky.setSize(sz*0.415f*2, sz*0.415f*2);

            nightSky.setColor(1, 1, 1, 1);            
            
            gl.glLoadIdentity();
            gl.glTranslatef(0, 0, -sz);            
            nightSky.draw(gl);
        }
        
        // The same blend function is used for every layer that follows.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        drawMoon(gl);
        
        // Stars are ticked here in draw rather than in tick, so they advance once per frame.
        for(Star s : stars){
            s.tick();
            s.draw(gl);
        }

        
        // Drawn after the night sky, moon and stars; with this blend function the fader alpha
        // decides how much of them shows through.
        gl.glLoadIdentity();
        gl.glTranslatef(square.x, square.y, square.z);  
        square.draw(gl);
        
    }
    
    /**
     * A moonSize of 0 or less hides the moon; its position comes from the moonHorizontal and
     * moonVertical settings, shifted by -100, at depth -370.
     */
    public void drawMoon(GL10 gl){
        
        if(s.moonSize <= 0)
            return;
        
        gl.glLoadIdentity();
        gl.glTranslatef(s.moonHorizontal-100, s.moonVertical-100, -370f);  
        
        moon.setColor(1f, 0.95f, 0.8f, 1.0f);
        moon.draw(gl);
        
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
    }

    /**
     * Fits the sun's ellipse so it crosses the horizon at today's sunrise angle and peaks at
     * sunMidDayY. Angles follow 270 - 360 × percent, e.g. a sunrise 6 hours before solar noon
     * (0.25) is at 180°, the left end of the ellipse.
     */
    public void calculateSunEllipse(){
        
        prevHorizonLevel = horizonLevel+horizonLevelAdjustment;
        
        // Reads adjustedMidDay through getAdjustedTimePercent, so tick must have run at least once
        // before this.
        float horizonLevelY = getY(horizonLevel+horizonLevelAdjustment, square.z, 0);
        
        float sunTodayRise = getAdjustedTimePercent(s.sunRise);
        float sunRiseDeg = 270 + sunTodayRise * -360;
        
        // sun ellipse middle point should be at least at maximum summer height at midday 
        sunMidDayMaxY = getY(sunMidDayMaxYPercent, square.z, 0);
        // The target midday height lies between the horizon and sunMidDayMaxY, weighted by
        // Util.rangePercent of sunTodayRise over 0.5 to 0.3.
        sunMidDayY = horizonLevelY + (sunMidDayMaxY-horizonLevelY) * Util.rangePercent(sunTodayRise, 0.5f, 0.3f);
        
        sunRise = s.sunRise;
        sunSet = s.sunSet;
        
        // With the square at z = -400 this is 400 × 0.415 × 0.45 × 2 × aspect, about 149.4 ×
        // aspect.
        sunEllipseWidth = -square.z*0.415f*0.45f*aspect*2;

        // Starting guess, e.g. horizon 0.3 and sunTodayRise 0.25 give 0.7 × 200 + 0.7 × 100 = 210.
        sunEllipseHeight = (1-(horizonLevel+horizonLevelAdjustment)) * (-(square.z)*0.5f);
        sunEllipseHeight += (1-(horizonLevel+horizonLevelAdjustment)) * (-(square.z) * sunTodayRise);
        
        int counter = 0;
        
        // tune center and height until the sun rises exactly at the horizon
        if(sunTodayRise < 0.4f)
            do{
                counter ++;
                adjustSunEllipseCenter();
                adjustSunEllipseHeight();
            }while(counter < 1000
                   && Math.abs( sunEllipseCenter + getSunY(sunRiseDeg) - horizonLevelY ) > 0.5f
            );
        else{ // if sun rises close to sun maximum, only the center is adjusted
                // A sunrise within 0.1 of midday, about 2.4 hours, keeps the initial height and
                // only moves the center.
                adjustSunEllipseCenter();
        }            

        sunEllipsePositionSet = true;
        
    }
    
    
    /**
     * Moves the ellipse vertically so the point at the sunrise angle lands on the horizon, e.g. a
     * 180° sunrise has sin = 0, so the center equals the horizon y.
     */
    public void adjustSunEllipseCenter(){
        
        sunEllipseCenter = 0f;

        float horizonLevelY = getY(horizonLevel+horizonLevelAdjustment, square.z, 0);
        float sunTodayRise = getAdjustedTimePercent(s.sunRise);
        float sunRiseDeg = 270 + sunTodayRise * -360;
        float sunRiseY = getSunY(sunRiseDeg);
        
        sunEllipseCenter = horizonLevelY-sunRiseY ;
        
    }
    
    /**
     * Steps the y radius by 0.1 toward the target until the top of the ellipse (sin 90° = 1) is
     * within 0.5 of sunMidDayY, at most 1000 steps, i.e. 100 units.
     */
    public void adjustSunEllipseHeight(){
        
        float sunMiddayY = sunEllipseCenter + getSunY(90); 
        
        float step;
        // The direction is chosen once from the starting apex and is not re-evaluated inside the
        // loop.
        if(sunMiddayY < sunMidDayY)
            step = 0.1f;
        else
            step = -0.1f;
        
        int counter = 0;
        while(counter < 1000
           && Math.abs( sunEllipseCenter + getSunY(90) - sunMidDayY ) > 0.5f
        ){
            counter++;
            sunEllipseHeight += step;
        }
        
    }

    /**
     * Positions the sun and computes sunLevel on every call; s.sun only controls whether the sun
     * is drawn.
     */
    public void drawSun(GL10 gl){
        
        if(!sunEllipsePositionSet)
            calculateSunEllipse();
        
        float horizonLevelY = getY(horizonLevel+horizonLevelAdjustment, square.z, 0); 
        // Solar midnight (0) gives 270°, the bottom of the ellipse; solar noon (0.5) gives 90°,
        // the top; 0.75 gives 0°, the right end.
        float degrees = 270 + adjustedTimePercent * -360; 
        float x = getSunX(degrees); 
        float y = sunEllipseCenter + getSunY(degrees); 

        float sunSize = square.width * 0.37f;
        
        // E.g. y on the horizon gives 0 and y at sunMidDayMaxY gives 1.
        sunLevel = (y - horizonLevelY) / (sunMidDayMaxY - horizonLevelY); 
        
        if(s.sun){
            
            sun.setSize(sunSize, sunSize);
            sun.setColor(sunFader.color);
            // The glow is drawn first without rotation, so it stays fixed while the disc spins on
            // top of it.
            sunShine.setSize(square.width*1.1f, square.width*1.1f);

            gl.glLoadIdentity();
            gl.glTranslatef(x, y, square.z);
            
            sunShine.setColor(sunShineFader.color);
            sunShine.draw(gl);
            
            // At sunSpinSpeed 100 this is 0.035° per ms, 35° per second.
            gl.glRotatef( (float)(SystemClock.uptimeMillis() * 0.035 * (s.sunSpinSpeed / 100f) % 360), 0.0f, 0.0f, 1.0f);
            
            sun.alpha = 0.5f;
            sun.draw(gl);
            
            // The second disc pulses independently in width and height between 0.6 and 1.0 of
            // sunSize.
            sun.setSize( 
            	(float)Math.sin(SystemClock.uptimeMillis() * 0.0006)*(0.2f*sunSize)  + 0.8f*sunSize, 
            	(float)Math.sin(SystemClock.uptimeMillis() * 0.0005f)*(0.2f*sunSize) + 0.8f*sunSize 
            );  
            
            // Applied on top of the previous rotation, since the matrix is not reset, so the
            // second disc turns against the first.
            gl.glRotatef( 360f- (float)(SystemClock.uptimeMillis() * 0.018 * (s.sunSpinSpeed / 100f) % 360), 0.0f, 0.0f, 1.0f);
            sun.draw(gl);
            
           
        }
    }
    
    /**
     * Parametric ellipse centered at x = 0; drawSun adds sunEllipseCenter to the y value.
     */
    public float getSunY(double degrees){
        return (float)(sunEllipseHeight * Math.sin( Math.toRadians(degrees) ));
    }
    
    public float getSunX(double degrees){
        return (float)(sunEllipseWidth * Math.cos( Math.toRadians(degrees) ));
    }
    
    public void drawSun_OLD(GL10 gl){
    }
    
    /**
     * Builds or drops the cloud planes as the settings change and draws each layer as two tiles.
     */
    public void drawClouds(GL10 gl){
        
        boolean modelsChanged = false;

        if(s.highClouds){
            
            // Planes are rebuilt when the cloud model set changes or after a layer was switched
            // off.
            if(cloudModels != s.cloudModels
                    || highClouds1 == null){
                
                clearTextureIfPresent(gl, highClouds1);
                clearTextureIfPresent(gl, highClouds2);
                
                // Images 0 and 1 are the high cloud pair, image 2 is the low layer.
                highClouds1 = new Plane(gl, h.getCloudImages(s.cloudModels)[0], this);
                highClouds2 = new Plane(gl, h.getCloudImages(s.cloudModels)[1], this);
                modelsChanged = true;
                
            }
            
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            
            // Moves the layer up and back, tilts it 65° around the x axis so it recedes toward the
            // horizon, then shifts it by its tile's x position.
            gl.glLoadIdentity();
            gl.glTranslatef(-0.0f, 25.0f, -30);
            gl.glRotatef(65f, 1.0f, 0f,0f);
            gl.glTranslatef(cloudHigh1.x, -50, 0);
            
            highClouds1.setColor(highCloudFaderTop.r(), highCloudFaderTop.g(), highCloudFaderTop.b(), highCloudFaderTop.a());
            highClouds1.draw(gl);
            
            highClouds2.setColor(highCloudFaderBottom.r(), highCloudFaderBottom.g(), highCloudFaderBottom.b(), highCloudFaderBottom.a());
            highClouds2.draw(gl);
            
            gl.glLoadIdentity();
            gl.glTranslatef(-0.0f, 25.0f, -30);
            gl.glRotatef(65f, 1.0f, 0f,0f);
            gl.glTranslatef(cloudHigh2.x, -50, 0);
            // The second tile reuses the colors already set on both planes.
            highClouds1.draw(gl);
            highClouds2.draw(gl);
            
        }else{
            // A disabled layer deletes its textures and nulls the planes, so turning it back on
            // rebuilds them.
            clearTextureIfPresent(gl, highClouds1);
            highClouds1 = null;
            clearTextureIfPresent(gl, highClouds2);
            highClouds2 = null;
        }
                
        if(s.lowClouds){
            
            if(cloudModels != s.cloudModels
                    || lowClouds == null){

                clearTextureIfPresent(gl, lowClouds);
                
                lowClouds = new Plane(gl, h.getCloudImages(s.cloudModels)[2], this);
                modelsChanged = true;
                
            }
            
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            
            gl.glLoadIdentity();
            gl.glTranslatef(0f, 7f, -30);
            gl.glRotatef(68f, 1.0f, 0f,0f);
            // The extra 20° turn around z makes the low layer's y scrolling run diagonally across
            // the view.
            gl.glRotatef(-20, 0, 0, 1);
            gl.glTranslatef(0, cloudLow1.y, 0);

            lowClouds.setColor(lowCloudFader.r(), lowCloudFader.g(), lowCloudFader.b(), lowCloudFader.a());            
            lowClouds.draw(gl);
            
            gl.glLoadIdentity();
            gl.glTranslatef(0f, 7f, -30);
            gl.glRotatef(68f, 1.0f, 0f,0f);
            gl.glRotatef(-20, 0, 0, 1);
            gl.glTranslatef(0, cloudLow2.y, 0);
            
            lowClouds.draw(gl);
            
        }else{
            clearTextureIfPresent(gl, lowClouds);
            lowClouds = null;
        }
        
        // cloudModels is only updated after both layers have been checked, so a model change
        // rebuilds the high and low planes in the same frame.
        if(modelsChanged)
            cloudModels = s.cloudModels;

    }
    
    /**
     * Tiles a sprite's plane horizontally: shifts s.x by whole widths until the tile is visible,
     * draws it, then adds neighbors in each direction while they stay visible. Some position at
     * this y and z must be visible for the first loop to end.
     */
    public void fillDraw(GL10 gl, Sprite s){
        
        while(!isVisible(s.x, s.y, s.z, s.plane.width, s.plane.height)){
            if(s.x < realOffsetX)
                s.x += s.plane.width;
            else
                s.x -= s.plane.width;
        }                
        
        gl.glLoadIdentity();
        gl.glTranslatef(s.x - realOffsetX, s.y, s.z);
        s.plane.draw(gl);
        
        for(int i=0;i<2;i++){
            int dir = (i==1) ? 1 : -1;
            for(int counter=1; isVisible(s.x+s.plane.width*counter*dir, s.y, s.z, s.plane.width, s.plane.height); counter++){
                gl.glLoadIdentity();
                gl.glTranslatef(s.x - realOffsetX+s.plane.width*counter*dir, s.y, s.z);
                s.plane.draw(gl);
            }
        }
        
    }
    
    /**
     * Sizes the plane to span from the far point (fz, fy) to the near point (nz, ny), keeps the
     * original aspect for the width, and tiles it across the view like fillDraw.
     */
    public void fillDrawPerspective(GL10 gl, Sprite s, float fz, float fy, float nz, float ny){

        float wAspect = s.plane.origWidth / s.plane.origHeight;
        
        float yDiff = Util.dist(fz, fy, nz, ny);

        float h = yDiff, w = h * wAspect;  
        s.plane.setSize(w, h);
        
        while(!isVisible(s.x, fy, -Math.abs(fz), s.plane.width, s.plane.height)){
            if(s.x < realOffsetX)
                s.x += s.plane.width;
            else
                s.x -= s.plane.width;
        }                
        
        // Slope between the far and near points in degrees; the plane is rotated by 90° minus this
        // and shifted down half its height so it spans between the two points.
        double angle = Math.atan2(fy - ny, -fz - (-(nz))) * 180 / Math.PI;
        
        for(int i=0;i<2;i++){
            int dir = (i==1) ? 1 : -1;
            for(int counter=0; isVisible(s.x+s.plane.width*counter*dir, fy, -Math.abs(fz), s.plane.width, s.plane.height); counter++){

                gl.glLoadIdentity();
                gl.glTranslatef(s.x - realOffsetX+s.plane.width*counter*dir, fy, -Math.abs(fz));

                gl.glRotatef(90f - (float)(angle), 1, 0, 0);
                gl.glTranslatef(0, -s.plane.height*0.5f, 0);
                
                s.plane.draw(gl);
              
            }
        }
       
    }
    
    /**
     * The ellipse depends on aspect and the horizon, so it is rebuilt on the next drawSun.
     */
    @Override
    public void setSize(GL10 gl,int w,int h) {
        super.setSize(gl,w,h);
        this.sunEllipsePositionSet = false;
        
        if(orientationChanged){
            // After a rotation the sky quad becomes 400 tall and aspect × 400 wide.
            square = new Square(aspect*400f, 400f);
            square.z = -400;
        }
    }
    
    /**
     * Adopts stored bird hunt stats only when they record more shots than memory; shots only ever
     * increase, so the larger set is taken as the newer one.
     */
    @Override
    public void settingsChanged(){
        
        Log.d("landscape", "settingsChanged");
        
        super.settingsChanged();
        
        // set new stats values (higher than the old ones)
        if(s.birdHuntMode && s.birdHuntShots > birdHuntShots){
            birdHuntShots = s.birdHuntShots;
            birdHuntHits = s.birdHuntHits;
            birdHuntKills = s.birdHuntKills;
            birdHuntDirectKills = s.birdHuntDirectKills;
        }
        
    }
    
    /**
     * Writes the in-memory counters to settings only when they hold more shots than settings
     * already have, which avoids a save on every call.
     */
    public void saveBirdHuntStats(){
        
        if(!initialized || !s.birdHuntMode)
            return;
        
        Log.d("landscape", "saving birdhunt stats: " + (millis - lastBirdHuntSave));
        
        lastBirdHuntSave = millis;
        
        if(birdHuntShots > s.birdHuntShots){

            Log.d("landscape", "shots: " + birdHuntShots);
            
            s.birdHuntShots = birdHuntShots;
            s.birdHuntHits = birdHuntHits;
            s.birdHuntKills = birdHuntKills;
            s.birdHuntDirectKills = birdHuntDirectKills;

            s.save();

        }
    }
    
    /**
     * Converts a calendar's local clock time to milliseconds since midnight.
     */
    public int getTimeOfDay(Calendar cal){
        int t = cal.get(Calendar.HOUR_OF_DAY)*HOUR;
        t += cal.get(Calendar.MINUTE)*60*1000;
        t += cal.get(Calendar.SECOND)*1000;
        t += cal.get(Calendar.MILLISECOND);
        
        return t;
    }
    
    /**
     * Linear 24-hour scale centered on adjustedMidDay, e.g. with noon at 13:00, 07:00 gives 0.5 -
     * 6/24 = 0.25 and 22:00 gives 0.5 + 9/24 = 0.875. Times are not wrapped, so 00:30 gives about
     * -0.021, which drawSun reads as 277.5°.
     */
    public float getAdjustedTimePercent(int time){

        float adjusted=0;
        
        if(time == adjustedMidNight)
            adjusted = 0;
        else if(time == adjustedMidDay)
            adjusted = 0.5f;
        else if(time < adjustedMidDay){
            adjusted = 0.5f - ( adjustedMidDay - time) / (24f * HOUR);
        }else if(time > adjustedMidDay){
            adjusted = 0.5f + ( time - adjustedMidDay) / (24f * HOUR);
        }
        
        return adjusted;
    }
    
    /**
     * Derives the wall-clock time of the last local midnight by subtracting today's elapsed
     * milliseconds from the current time.
     */
    @Override
    public void setLastMidnight(){
        
        Calendar cal = Calendar.getInstance();

        Log.d("landscape", " H: " + cal.get(Calendar.HOUR_OF_DAY));
        Log.d("landscape", " M: " + cal.get(Calendar.MINUTE));
        Log.d("landscape", " S: " + cal.get(Calendar.SECOND));
        Log.d("landscape", "MS: " + cal.get(Calendar.MILLISECOND));
        
        timeSinceMidnight = cal.get(Calendar.HOUR_OF_DAY)*HOUR;
        timeSinceMidnight += cal.get(Calendar.MINUTE)*60*1000;
        timeSinceMidnight += cal.get(Calendar.SECOND)*1000;
        timeSinceMidnight += cal.get(Calendar.MILLISECOND);
        
        lastMidnight = System.currentTimeMillis() - timeSinceMidnight;
    }
    
    /**
     * If the moon plane does not exist yet, moonSize stays unchanged and checkChangedSettings
     * calls again on its next pass.
     */
    public void setMoonSize(){

        if(moon != null){
            // Size is the setting plus 20, so even small values stay visible.
            moon.setSize(s.moonSize+20,s.moonSize+20);
            moonSize = s.moonSize;
        }
        
    }
    
    /**
     * Replaces every crow with s.birdCount freshly initialized ones; before init has loaded
     * txCrows it returns without recording the count, so it is retried later.
     */
    public void setBirdCount(){
        if(txCrows == null)
            return;
        
        if(birdCount != s.birdCount){

            Log.d("landscape", "birds: " + s.birdCount);

            birdCount = s.birdCount;
            
            removeSprites(Crow.class);

            // The sprite list is shared with shoot and getFreeFeather, which iterate it under the
            // same lock.
            synchronized(this){

                for(int i=0;i<s.birdCount;i++){
                    Crow c = new Crow(this);
                    c.init();
                    sprites.add(c);
                }

            }

        }
        
    }
    
    @Override
    public void clearTexture(GL10 gl, Texture t){
        clearTexture(gl, t.textureId);
    }
    
    @Override
    public void swipe(float swipeX, float swipeY){
        // Vertical swipes are discarded so the scene only scrolls sideways; setOffset does the
        // same with yOffset.
        super.swipe(swipeX, 0);
    }
    
    @Override
    public void clearTexture(GL10 gl, int textureId){
        // glDeleteTextures needs a native-order direct buffer holding the texture id.
        IntBuffer id = ByteBuffer.allocateDirect(1 * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        id.put(0, textureId);
        gl.glDeleteTextures(1, id); 
        id.clear();
    }
    
    @Override
    public void setOffset(float xOffset, float yOffset){
        super.setOffset(xOffset, 0);
    }
    
    @Override
    public void touch(float x, float y){
        Log.d("landscape", "touch, bhm: " + s.birdHuntMode);
        
        super.touch(x, y);
        
        if(!s.birdHuntMode)
            return;
        
        // Shooting only happens in bird hunt mode; the base touch handling runs either way.
        shoot(x, y);
    }
    
    /**
     * Compares the touch with each crow's position in the same 0-to-1 screen coordinates that
     * screenX and screenY produce, and picks the nearest crow.
     */
    public void shoot(float x, float y){
        
        Crow closest = null;
        
        synchronized (this){
            for(Sprite s : sprites){
                if(s instanceof Crow){
                    if(closest == null)
                        closest = (Crow)s;
                    
                    if( Util.dist(x, y, screenX(closest), screenY(closest))
                    > Util.dist(x, y, screenX(s), screenY(s)))
                        closest = (Crow)s;
                }
            }
        }
        
        if(closest != null){
            float dist = Util.dist(x, y, screenX(closest), screenY(closest));
            // Only shots within 0.2 of a crow reach hitCrow, so only those count as shots.
            if(dist < 0.2f){
                hitCrow(closest, dist);
            }
        }
        
    }
    
    /**
     * Posts the change to the activity's handler because views may only be changed on the UI
     * thread; other contexts ignore it.
     */
    public void setText(final TextView tv, final String text){
        if(context instanceof GLWallpaperActivity)
            (((GLWallpaperActivity)context).handler).post(new Runnable(){
                @Override
                public void run(){
                    tv.setText(text);
                }
            });
    }
    
    /**
     * Counts a shot; within 0.15 it also counts a hit, deals damage that falls with distance and
     * releases feathers.
     */
    public void hitCrow(Crow c, float distance){
        
        birdHuntShots ++;
        
        if(distance < 0.15){
            
            birdHuntHits ++;
            
            float initialLife = c.life;
            
            // E.g. a distance of 0 gives (1.3) × 20 = 26, more than maxLife, so a dead-center hit
            // kills; a distance of 0.1 gives 0.4 × 20 = 8.
            float damage = (1 - 9*distance + 0.3f) * 20;
            // Clamped between 1 and the crow's remaining life; a non-lethal hit keeps a third,
            // e.g. 8 × 0.33 truncates to 2 feathers.
            int feathers = Math.max(Math.min( (int)damage, (int)c.life), 1);
            
            if(feathers < c.life)
                feathers *= 0.33f;
            
            c.life-=damage;
            
            // Kills always release at least 10 feathers.
            if(c.life <= 0 && feathers < 10)
                feathers = 10;
            
            Log.d("landscape", "hit: " + damage + ", c.life: " + c.life + ", feathers: " + feathers);
            
            for(int i=0;i<feathers;i++){
                Feather feather = getFreeFeather();
                feather.active = true;
                feather.init(c.z, c.x, c.y);
            }
            
            if(c.life <= 0){
                // A direct kill means the crow still had full life before this shot.
                if(initialLife == Crow.maxLife)
                    birdHuntDirectKills++;                    
                
                birdHuntKills ++;
                
                // The crow hides and freezes for 300 ticks, and its x is moved off screen so the
                // visibility check in Crow.tick respawns it afterwards.
                c.deadTimer = 300;
                c.x = realOffsetX+1000;
            }
            
        }
        
    }
    
    /**
     * Returns a feather sprite to reuse: at the cap the one with the lowest life, which may still
     * be active, otherwise an inactive one, otherwise a new sprite added to the list.
     */
    public Feather getFreeFeather(){
        
        if(featherCount >= maxFeathers){
        
            Feather weakest = null;
            
            synchronized(this){

                for(Sprite s : sprites){
                    if(s instanceof Feather){
                        Feather feather = (Feather)s;
                        if(weakest == null)
                            weakest = feather;

                        if(feather.life < weakest.life)
                            weakest = feather;
                    }
                }
                
            }
            
            return weakest;
            
        }
        
        synchronized(this){

            for(Sprite s : sprites){
                if(s instanceof Feather && !s.active)
                    return (Feather)s;
            }
            
        }
        
        Feather f = new Feather(this);
        
        synchronized(this){

            sprites.add(f);
        
        }
        
        return f;
    }
    
    /**
     * Projects a sprite to a horizontal screen fraction, e.g. a crow at x = realOffsetX gives 0.5,
     * the center; screenY works the same way but flips the sign so larger y gives a smaller value.
     */
    public float screenX(Sprite s){
        return (((s.x - realOffsetX)/aspect/0.415f/-s.z+1)/2);
    }
    
    public float screenY(Sprite s){
        return (-(s.y - realOffsetY)/0.415f/-s.z+1)/2;
    }

    /**
     * A flying bird that drifts leftward through the view, is re-spawned when it leaves, and dies
     * once its life of 20 reaches 0.
     */
    public class Crow extends Sprite {
        public int anim;
        public int animOffset;
        
        float life;
        public final static float maxLife = 20;
        int deadTimer = 0;
        
        public Crow( OpenGLEngine ogle ){
            registerEngine(ogle);
            
            foreground = true;
        }
        
        /**
         * Picks a random depth between -9 and -30, places the crow at engine.getX's fraction 1 for
         * that depth, and takes y between the birdsMinY and birdsMaxY heights.
         */
        public void init(){

            generateRandomPlane();
            
            life = maxLife;
            
            plane.setSize(birdSize, birdSize);

            float dist = Math.abs(birdsFarZ) - Math.abs(birdsNearZ) ;
            float offset = LandscapeEngine.this.rand.nextFloat() * dist;
            z = - Math.abs(birdsNearZ) - offset;
            
            x = engine.getX(1, z, plane) + realOffsetX;
            float maxY = engine.getY(birdsMaxY, z, plane.height) - plane.height;
            float minY = engine.getY(birdsMinY, z, plane.height);
            
            dist = maxY-minY;
            offset = LandscapeEngine.this.rand.nextFloat() * dist;
            
            y = minY + offset;
            
            animOffset = LandscapeEngine.this.rand.nextInt(txCrows.length);
            
        }
        
        @Override
        public void tick(){
            
            if(deadTimer > 0){
                deadTimer--;
                return;
            }
            
            // At birdSize 0.5 this moves 0.015 units per unit of tf.
            x -= (birdSize) * 0.03f * tf;
            
            // Cycles through the first 20 of the 21 frames at 0.028 frames per ms; animOffset
            // shifts each crow's phase and getAnim wraps the sum.
            anim = (int)(  (SystemClock.uptimeMillis()  * 0.028) % (txCrows.length - 1));
        
            if(!isVisible(x, y, z, plane.width, plane.height)){
                init();
        
                // After re-init, a scroll offset that has moved more than 0.1 past offsetX puts
                // the crow one width before the fraction-0 position instead.
                if(realOffsetX > offsetX && realOffsetX - offsetX > 0.1f)
                    x = engine.getX(0, z, plane) - plane.width + realOffsetX;
            }
        }
        
        public int getAnim(){
            
            int a = anim + animOffset;
            
            while(a >= txCrows.length){
                a -= txCrows.length;
            }
            
            return a;
        }
        
        @Override
        public void draw(GL10 gl){
            if(deadTimer != 0)
                return;
            
            gl.glLoadIdentity();
            
            // Frame 10 has no lift, while frames 0 and 20 raise the bird by 0.35 of its height,
            // which bobs it in step with the wing frames.
            float lift = Math.abs(getAnim() - 10) / 10f * (plane.height * 0.35f);
            
            gl.glTranslatef(x - realOffsetX, y + lift, z);

            plane.texture = txCrows[getAnim()];
            // Birds are always drawn opaque black.
            plane.setColor(0xFF000000);
            plane.draw(gl);
        }

    }
    
    /**
     * Either a twinkling or a shooting star: it waits, lives while fading in and out, then
     * re-initializes itself with new random values.
     */
    public class Star extends Sprite {
        
        public boolean shooting;
        public float wait;
        public float life, startLife;
        public float xDir, yDir, zDir;
        public int color;
        
        public Star( OpenGLEngine ogle ){
            registerEngine(ogle);
            
        }
        
        public void init(){
            
            active = true;
            
            // nextInt(100) > 80 matches 19 of 100 values, so about 19% of stars become shooting
            // stars when they are enabled.
            if(s.shootingStars)
                shooting = ( rand.nextInt(100) > 80 );
            else 
                shooting = false;
            
            // Gives an angle in (-135, -90], or 135° lower on a coin toss; only shooting stars
            // apply it.
            zRot = rand.nextFloat() * -45;
            zRot -= 90;
            if(rand.nextBoolean())
                zRot -= 135;
            
            // Waits 0 to 500 and then lives 25 to 75 units of tf; shooting stars live 1.5 times as
            // long.
            wait = rand.nextFloat()*500;
            life = rand.nextFloat()*50+25;
            
            if(shooting){
                xDir = rand.nextFloat()*0.2f+0.1f;
                yDir = rand.nextFloat()*-0.2f;
                zDir = rand.nextFloat()*0.4f;
                
                if(rand.nextBoolean())
                    xDir = - xDir;
                
                life*=1.5f;
            }
            
            startLife = this.life;
            
            float maxX = 0.415f * 2;
            float maxY = 0.415f * 2;
            // Same depth band as the pre-rendered stars, with x also scaled by aspect.
            z = rand.nextFloat() * -55f - 30f; 
            x = (rand.nextFloat()-0.5f) * (-z) * maxX * aspect; 
            y = (rand.nextFloat()-0.5f) * (-z) * maxY; 
            
            // Every channel, alpha included, lies between 200 and 254.
            color = Color.argb(rand.nextInt(55)+200, rand.nextInt(55)+200, rand.nextInt(55)+200, rand.nextInt(55)+200);
            
        }
        
        @Override
        public void tick(){
            
            if(!active)
                return;
            
            if(wait > 0){
                wait-=tf;
                return;
            }
            
            life-=tf;
            
            if(life <= 0){
                init();
                return;
            }
            
        }
        
        @Override
        public void draw(GL10 gl){
            
            if(wait > 0 )
                return;
            
            // A star is only drawn when its own kind is enabled in settings.
            if(  !(shooting && s.shootingStars) && !(!shooting && s.twinklingStars) )
                return;
        
            gl.glLoadIdentity();
            
            gl.glTranslatef(x, y, z);
            
            if(shooting){
                // A shooting star is the star quad stretched 25 times in height, rotated, and slid
                // up to 15 units along its length as its life runs out.
                star.setSize(star.origWidth*0.6f, star.origHeight * 25);
                gl.glRotatef(zRot, 0, 0, 1);
                gl.glTranslatef(0, (1-(life / startLife))*15, 0);
            }else
                star.resetSize();
            
            
            float alpha = 1.0f;
            
            // Life counts down, so the top 20% of life fades the star in and the bottom 20% fades
            // it out.
            if(life < startLife*0.2f)
                alpha = Util.rangePercent(life, 0, startLife*0.2f);
            else if(life > startLife*0.8f)
                alpha = Util.invertedRangePercent(life, startLife*0.8f, startLife);
            
            star.setColor(color);
            star.alpha *= alpha;
            star.draw(gl);
            
        }
        
    }
    
    /**
     * A particle released by a hit crow: it drifts and sways, may steer toward the camera, fades
     * out and then frees its slot.
     */
    public class Feather extends Sprite {
        
        public float life, rotate;
        public float xNewDir, yNewDir, zNewDir;
        public float xDir, yDir, zDir;
        public int swayOffset;
        public double swaySpeed;
        public double sway;
        public final static int maxLife = 200;
        
        public Feather( OpenGLEngine ogle ){
            registerEngine(ogle);
            
            foreground = true;
        }
        
        @Override
        public void tick(){
            
            if(!active)
                return;
            
            super.tick();
            
            sway = Math.sin(  millis * swaySpeed * 0.01 );
            
            // When life crosses 50, one chance in 14 (nextInt(14) == 10) sends the feather toward
            // the camera.
            if(life > 50f && life - tf < 50f && rand.nextInt(14) == 10)
                changeDir();
            
            life -= tf;
            if(life <= 0){
                active = false;
                featherCount--;
                return;
            }
            
            // Each tick the velocity closes one twentieth of its gap to the target velocity, so
            // turns are smooth.
            float xd = xNewDir - xDir;
            float yd = yNewDir - yDir;
            float zd = zNewDir - zDir;
            
            xDir += xd / 20f;
            yDir += yd / 20f;
            zDir += zd / 20f;
            
            x += xDir*tf;
            y += yDir*tf;
            z += zDir*tf;

            // A feather stops once it comes closer than z = -2 or leaves the view.
            if(z > -2 || !isVisible(this)){
                active = false;
                featherCount--;
            }
            
        }
        
        public void changeDir(){
            
            // Restores a long life of 2000 so the feather survives its flight toward the camera.
            life = 40 * 50f;
            
            float destZ = -1;
            float destX;
            
            // Aims at a random point on the same side of the view center as the feather, at depth
            // -1; the x speed is scaled so the horizontal velocity toward it is about 0.02.
            if(x < realOffsetX)
                destX = realOffsetX + engine.getX( rand.nextFloat()*0.5f, destZ, 0);
            else
                destX = realOffsetX + engine.getX( rand.nextFloat()*0.5f+0.5f, destZ, 0);
            
            float dist = Util.dist(x, z, destX, destZ);
            
            xNewDir = (destX-x) / dist * 0.02f;
            zNewDir = 0.025f;
            yNewDir = -0.0043f;
            
        }
        
        public void init(float sz, float sx, float sy){

            generateRandomPlane();
            
            featherCount++;
            
            // Starts with 180 to 229 of life.
            life = rand.nextInt(50) + maxLife * 0.9f;
            
            rotate = rand.nextFloat() * 360f;
            
            this.z = sz;
            this.x = sx;
            this.y = sy;
            
            // Rejection sampling: each component lies in [-0.025, 0.025), and the loop repeats
            // until the speed is between 0.011 and 0.022.
            do{
                xDir = (rand.nextFloat() * 0.05f)-0.025f;
                yDir = (rand.nextFloat() * 0.05f)-0.025f;
                zDir = (rand.nextFloat() * 0.05f)-0.025f;
            }while ( Util.dist(0, 0, 0, xDir, yDir, zDir) > 0.022f
                    || Util.dist(0, 0, 0, xDir, yDir, zDir) < 0.011f) ;
            
            // Initial target velocity: falling slightly while coming toward the camera.
            xNewDir = 0f;
            yNewDir = -0.005f;
            zNewDir = 0.007f;
            
            // Per-feather phase and rate for the sway rotations in draw, so feathers do not tumble
            // in sync.
            swayOffset = rand.nextInt(1000000);
            swaySpeed = rand.nextDouble() * 0.1 + 0.1;
            
        }
        
        @Override
        public void draw(GL10 gl){
            
            if(plane != null && active){

                gl.glLoadIdentity();
                // Translating by +0.05, rotating and translating back by -0.05 spins the feather
                // around a pivot next to it, which gives the flutter.
                gl.glTranslatef(x - realOffsetX,y,z+0.05f);
                gl.glRotatef( (float)( (millis + swayOffset) * swaySpeed) % 360f, 1, 0, 0);
                gl.glTranslatef(0, 0, -0.05f);
                
                gl.glRotatef( (float)( (millis + swayOffset) * swaySpeed) % 360f, 0, 1, 0);

                gl.glRotatef( rotate, 0, 0, 1);
                
                plane.setColor(fgColor);
                // Fades out with Util.invertedRangePercent over life 50 to 0 and over depth 2.4 to
                // 2 as it nears the camera.
                plane.alpha = Util.invertedRangePercent(life, maxLife*0.25f, 0);
                plane.alpha *= Util.invertedRangePercent(-z, 2.4f, 2f);
                
                plane.draw(gl);
            }else{
                // A feather without a plane, or an inactive one, gets a plane here so it is ready
                // when it is reused.
                generateRandomPlane();
            }
            
        }

    }

    /**
     * Position holder for a cloud tile; tick moves x for high clouds and y for low clouds.
     */
    public class Cloud{
        public float x,y,z;
    }

    
}
