/*
 * Runs a full-screen map that follows the device's position and gives turn-by-turn guidance along
 * a route held in static fields. Fixes from the network and GPS providers arrive in
 * onLocationChanged. It smooths the point, matches it to the route, updates the three text
 * buttons, plays tones or speech, counts off-path fixes toward a recalculation, and then rotates
 * and moves the camera. Because the fields are static, a recreated activity keeps the route, zoom,
 * mode and bearing, and the instance counter lets only the newest instance act on fixes. setRoute
 * installs a route from outside an instance, and the buttons switch follow mode, zoom, hide or
 * restore the route, change travel mode, open the route view or quit the process.
 */
package com.obleno;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.obleno.routeView.MyTask_route_static;

import java.util.Calendar;
import java.util.Locale;

public class MapViewNav extends FragmentActivity implements LocationListener   {

  static Location my_location = null ;
  static GoogleMap mMap = null;
  static Routes routes = null;
  static Routes shadow = null;
  static String destination = null;
  static boolean gps = true;
  static MediaPlayer mp=null;
  static MediaPlayer mp2=null;
  static MediaPlayer mp3=null;
  static String directions="";
  static int distance=0;
  static History history=null;
  /**
   * Counts off-path fixes; once it exceeds 10 the route is recalculated, and the bottom text shows
   * 10 minus it as a countdown. A new route starts at 0, so the twelfth consecutive off-path fix
   * recalculates.
   */
  static int recalc=0;
  static AlertDialog my_dialog=null;
  static AlertDialog en_dialog=null;
  static Context context=null;
  static Settings settings=null;
  /**
   * Set when the travel mode changes; the next fix that has a route recomputes it to destination
   * and clears the flag.
   */
  static boolean force_recalc=false;
  static boolean end=false;
  /**
   * Distance below which a direction already announced is announced again; it is chosen from the
   * distance when that direction starts.
   */
  static int threshold=200;
  /**
   * Camera bearing in degrees, kept in [-180, 180] and eased toward each fix's bearing rather than
   * set from it.
   */
  static float bearing=0;
  static UiSettings mUiSettings=null;
  /**
   * Incremented by each onCreate; an instance compares it with its own my_number so only the
   * newest one acts on fixes.
   */
  static int last=0;
  /**
   * Zoom used for every follow-mode camera move; it survives recreation because it is static.
   */
  static float zoom_level=17;
  static String new_dest=null;
  static Dialog new_dialog=null;
  static String mode;
  static NotificationManager mNotificationManager=null;
  static int speed_x,speed_y;
  static Speak speak;
  static LocationManager service;
  /**
   * Elapsed-realtime nanoseconds of the previous fix, used as the time step passed to
   * kalman.update.
   */
  long last_time=0;
  int my_number;


  static ImageButton[] imageButton;

  static Kalman kalman;
  
  /**
   * Holds a 64x64 bitmap with every pixel set to 0, stretched over 30000000 by 21000000 metres at
   * (0,0) and drawn fully transparent. It is added again after the map is cleared.
   */
  static GroundOverlayOptions groundOverlayOptions;
  static GroundOverlay groundOverlay;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // Forces a Hebrew, Israel default locale for all later formatting in the process.
	  Locale.setDefault(new Locale("iw" , "IL"));
 
	  context=this;

	  requestWindowFeature(Window.FEATURE_NO_TITLE);

	  setContentView(R.layout.mapview);
		
	  SupportMapFragment mapFragment = 
			  (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
	  
	  // Claims a new instance number, so any older instance still registered for fixes stops
	  // acting on them.
	  last++;
	  my_number = last;
		

	  // Tapping the notification reopens this activity with the intent it was started with;
	  // notification id 0 is cancelled by the exit button.
	  PendingIntent contentIntent = PendingIntent.getActivity(context, 0, getIntent(), 0);
	  Notification notification = new NotificationCompat.Builder(context)
			  .setSmallIcon(R.drawable.notification_icon)
			  .setContentTitle("ObleNo")
			  .setContentText("בחזרה לנווט")
			  .setContentIntent(contentIntent)
			  .build();
	  mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	  mNotificationManager.notify(0, notification);

	  kalman = new Kalman();
	  
	  mapFragment.setRetainInstance(true);
	  
	  setUpMapIfNeeded();

	  if (mMap!=null) {
		  
		        int h=64,w=64;
		        Bitmap.Config conf = Bitmap.Config.RGB_565;
		        Bitmap bmp = Bitmap.createBitmap(w, h, conf);
		        for(int i=0;i<w;i++)
		        	for(int j=0;j<h;j++){
		        		bmp.setPixel(i, j, 0);
		        	}
		        	
		        		        
		        BitmapDescriptor bmpDescription= 
		        		BitmapDescriptorFactory.fromBitmap(bmp);
		        
		        groundOverlayOptions = new GroundOverlayOptions();
		        groundOverlayOptions.position(new LatLng(0, 0), 30000000f, 21000000f);
		        groundOverlayOptions.image(bmpDescription);
                groundOverlayOptions.transparency(1.0f);
                
                groundOverlay = mMap.addGroundOverlay(groundOverlayOptions);
                
		  setVolumeControlStream(AudioManager.STREAM_MUSIC);

		  history = new History();

		  // Mode is static, so a recreation keeps the choice made in do_alert.
		  if (mode==null) mode = "driving";

		  speed_x=0;
		  speed_y=0;
		  
		  service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


		  if (savedInstanceState==null) { /* no new location at rotation */
			  AlertDialog.Builder my_builder= new AlertDialog.Builder(this);
			  my_builder.setTitle("מחכה למיקום");
			  my_dialog = my_builder.show();
		  }


		  Window window = getWindow();
		  window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		  // requestLocationUpdates throws for a provider the device lacks, so a network failure is
		  // swallowed here; the GPS request below has no such guard.
		  try {
			  service.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		  }
		  catch (Exception ex) {
		  }
		  service.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

		  // Filled by the four addListenerOnButton methods; onLocationChanged later writes
		  // direction icons into slot 0.
		  imageButton = new ImageButton[4];

		  addListenerOnPlus();
		  addListenerOnMinus();
		  addListenerOnButton0();
		  addListenerOnButton1();
		  addListenerOnButton2();
		  addListenerOnButton3();
		  addListenerMe();
		  touch();

		  if (mp!=null) { mp.release(); mp2.release(); mp3.release(); } // a recreation's old players
		  mp=MediaPlayer.create(this,R.raw.click);
		  mp2=MediaPlayer.create(this,R.raw.click2);
		  mp3=MediaPlayer.create(this,R.raw.click3);

		  speak = new Speak(context);

		  settings = new Settings(context);
		  settings.setup();

		  // A rotation keeps the static zoom_level the user set; only a fresh start takes it from
		  // the tilt setting, 18 when tilted and 17 when flat.
		  if (savedInstanceState==null) {
			  zoom_level = settings.get_state("tilt")?18:17;
		  }

		  mMap.moveCamera(CameraUpdateFactory.zoomTo(zoom_level));
		  mMap.setIndoorEnabled(true);

		  mUiSettings = mMap.getUiSettings();
		  mUiSettings.setZoomControlsEnabled(false);
		  mUiSettings.setCompassEnabled(false);



		  mMap.setOnMapLongClickListener(new OnMapLongClickListener() {
			  @Override
			  public void onMapLongClick(LatLng x) {
				  // A long press routes to the pressed point, sent as a tab followed by lat,lng.
				  // recalc is reset so the new route gets the full off-path allowance.
				  new_dest="\t"+String.valueOf(x.latitude) + "," +
						  String.valueOf(x.longitude);
				  MyTask_route_static mytask=new MyTask_route_static(context);
				  recalc=0;
				  mytask.execute(new_dest);
			  }
		  });
	  }
	  else 
		  no_service();

  }
	
  /**
   * Lets the three text buttons that lie over the map pass touches through to it. Each event is
   * shifted from raw screen coordinates into the map view's own coordinates and dispatched to it,
   * and returning true stops the button from handling it. Example: a raw touch at (300, 500) with
   * the map view at screen (0, 80) reaches the map at (300, 420).
   */
  void touch() {
	  Button btn1 = (Button) findViewById(R.id.html_directions);
			
  	  btn1.setOnTouchListener(new View.OnTouchListener() {
  	  @Override
  		  public boolean onTouch(View v, MotionEvent event) {
  		  int [] location = new int[2];
  	      findViewById(R.id.mapview).getLocationOnScreen(location);
		  float x = event.getRawX() - location[0];
		  float y = event.getRawY() - location[1];
		  event.setLocation(x,y);

		  findViewById(R.id.mapview).dispatchTouchEvent(event);
		  return(true);
          }
    });

		
	  Button btn11 = (Button) findViewById(R.id.toptext);
	  btn11.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int [] location = new int[2];
	      		  	findViewById(R.id.mapview).getLocationOnScreen(location);
                    float x = event.getRawX() - location[0];
                    float y = event.getRawY() - location[1];
                    event.setLocation(x,y);

                    findViewById(R.id.mapview).dispatchTouchEvent(event);
                    return(true);
                }
            });


	  Button btn12 = (Button) findViewById(R.id.bottext);
      btn12.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int [] location = new int[2];
                    findViewById(R.id.mapview).getLocationOnScreen(location);
                    float x = event.getRawX() - location[0];
                    float y = event.getRawY() - location[1];
                    event.setLocation(x,y);

                    findViewById(R.id.mapview).dispatchTouchEvent(event);
                    return(true);
                }
            });

	}
	

  
  /**
   * Fetches the map only once; a null result leaves mMap null, which onCreate answers with
   * no_service.
   */
  private void setUpMapIfNeeded() {
      if (mMap == null) {
          mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
          if (mMap != null) {
              setUpMap();
          }
      }
  }

  
  private void setUpMap() {
      mMap.getUiSettings().setZoomControlsEnabled(false);
      mMap.getUiSettings().setCompassEnabled(false);
  }

  
  /**
   * The menu key opens the settings dialog; every other key keeps default handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent e){

	  switch (keyCode)
	  {
	  case KeyEvent.KEYCODE_MENU :
		  settings.do_alert(context);
		  return(true);
	  }
	  
	  return(super.onKeyDown(keyCode, e));

  }
  
  
  /**
   * With an empty body, the back key never finishes the activity; leaving goes through the exit
   * button.
   */
  @Override
  public void onBackPressed ()
  {
  }
  
  /**
   * Shown when no map could be obtained; its only button finishes the activity.
   */
  void no_service() {
	  
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
              context);

      alertDialogBuilder.setTitle(" חסר תוסף :google play services");
    
      
      alertDialogBuilder.setPositiveButton("יציאה",new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog,int id) {
    	  finish();
      }
    });

      alertDialogBuilder.show();

  }

  /**
   * Offers driving and walking, with nothing preselected when mode is neither (checked stays -1).
   * A choice sets mode, swaps the position icon and flags a recalculation that the next fix with a
   * route carries out.
   */
  void do_alert() {
  	  
      String[] modes=new String[2];

      modes[0]=context.getString(R.string.driving);
      modes[1]=context.getString(R.string.walking);
      
      int checked=-1;
      if (mode.matches("driving")) checked=0;
      if (mode.matches("walking")) checked=1;
      
  	  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
              context);

      alertDialogBuilder.setTitle("אפשרויות");
    
      alertDialogBuilder.setSingleChoiceItems(modes,checked,new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {

                  switch (id) {
                  case 0 :
                      mode = "driving";
                      break;
                  case 1 :
                      mode = "walking";
                      break;
                  case 2 :
                      mode = "bicycling";
                      break;
                  case 3 :
                      mode = "transit";
                      break;
                  }
                  me_drawable();
                  force_recalc = true;

                  try {
                      dialog.cancel();
                  }
                  catch (Exception e)
                  {
                  }
	  }
    });
      
      alertDialogBuilder.show();
}

  
  
  	/**
  	 * In follow mode, tapping the position button leaves it: the button is hidden, and
  	 * imageButton0 becomes a GPS button. Tapping that turns following back on and restores its
  	 * target icon and route-view action through addListenerOnButton0. While gps is false, fixes
  	 * are ignored and the camera stays where the user moved it.
  	 */
  	public void addListenerMe() {

  		ImageButton btn = (ImageButton) findViewById(R.id.me);

  		btn.setOnClickListener(new View.OnClickListener() {

  				@Override
  				public void onClick(View arg0) {

  					if (gps) {
  						gps=false;

  						me_drawable();

  						
  						ImageButton btn = (ImageButton) findViewById(R.id.imageButton0);

  						Drawable drawable = getResources().getDrawable(R.drawable.gps);
  						btn.setImageDrawable(drawable);
  	
  						btn.setOnClickListener(new View.OnClickListener() {
						
  								@Override
							public void onClick(View arg0) {
								gps=true;
								me_drawable();
								addListenerOnButton0();
							}
		
						});
						
					}
					
				}

			});
	}

  	/**
  	 * Registers again for GPS fixes, which onDestroy removes; setUpMapIfNeeded does nothing while
  	 * mMap is already set.
  	 */
  	@Override
    protected void onResume() {
    	
    	super.onResume();

        setUpMapIfNeeded();

    	
        if (service==null) {
        	service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }

        service.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        
    }

  	@Override
    protected void onDestroy() {
    	// Fixes go on reaching this instance while it is paused; once destroyed, only its
    	// recreation takes them.
    	if (service!=null) service.removeUpdates(this);
    	super.onDestroy();
    }
	

  
	@Override
	public void onLocationChanged(Location location) {
		
		// Once any location is known, network fixes are dropped and only GPS fixes are used.
		if (my_location!=null && location.getProvider().matches(LocationManager.NETWORK_PROVIDER))
			return;
		
    	if (mMap==null) return;

    	// en_dialog is dismissed only by a GPS fix.
    	if (en_dialog!=null) {
    		if (location.getProvider().matches(LocationManager.GPS_PROVIDER)) {
        		try {
        			en_dialog.cancel();
        		} catch (Exception ex) {};		
    			en_dialog = null;
    		}
    	}  

    	
		// Fixes are handled only in follow mode and only by the newest instance; otherwise the
		// camera is left alone.
		if (gps && my_number == last) {
    			
			// The waiting dialog stays up until the first GPS fix, although a network fix already
			// moves the camera.
			if (my_dialog!=null) {
				if (location.getProvider().matches(LocationManager.GPS_PROVIDER)) {
					try {
						my_dialog.cancel();
					} catch (Exception ex) {};		
					my_dialog = null;
				}
			}

			my_location = location;
			
			double lat = location.getLatitude();
			double lng = location.getLongitude();
		
			LatLng my_point = new LatLng(lat, lng);
    			
			// With prediction on, fixes better than 20 m accuracy pass through kalman.update with
			// the nanoseconds since the previous fix. Less accurate fixes reuse old_locations[3]
			// once kalman.first is false, or stay raw before that.
			if (settings.get_state("gps_prediction")) {
                if (location.getAccuracy()<20) my_point = kalman.update(my_point, location.getElapsedRealtimeNanos()-last_time);
                else if (!kalman.first) my_point = kalman.old_locations[3];
            }
			// Updated for every fix, whether or not it was filtered, so the next step is measured
			// from this one.
			last_time=location.getElapsedRealtimeNanos();

			if (routes!=null) {
    			
				// new_point is the route-matched position; its distance and duration drive the
				// texts, tones and speech below.
				Routes.MLatLng new_point = routes.locate(my_point);
    			
				Button btn1 = (Button) findViewById(R.id.html_directions);
				btn1.setText(routes.route_step.html_instructions);
    			
				// A direction is announced when its instruction text changes, or again when the
				// remaining distance falls below threshold after being at or above it. Example: a
				// start at 3000 sets threshold to 500, so a drop from 520 to 480 repeats the
				// announcement.
				if (!directions.equals(routes.route_step.html_instructions) || 
					(new_point.distance<threshold && distance>=threshold)) {

					directions=routes.route_step.html_instructions;
					distance = (int) new_point.distance;
    			
					
					/* new direction start
    			 	 * tone & distance & voice */
					
					if (distance>2000)
						threshold=500;
					else if (distance>500)
						threshold=200;
					else {
						// Within 500 the threshold is set to 1000; without speech, a click marks
						// the new direction.
						threshold=1000;
						if (!settings.get_state("speach")) mp.start();
					}

					// Rounds for speech, first down to 10 and then down to the leading unit.
					// Example: 2345 becomes 2340 and then 2000, spoken as 2 km; 345 becomes 300 m;
					// 85 becomes 80 m.
					distance-=distance%10;
    				
					Drawable drawable = getResources().getDrawable(routes.route_step.drawable); 
					imageButton[0].setImageDrawable(drawable);
    			
					if (distance>=100000) {
						distance -= distance % 100000;
						if (settings.get_state("speach")) speak.play("כ " + (distance / 1000) + " ק\"מ");
					} 
					else if (distance>=10000) {
						distance -= distance % 10000;
						if (settings.get_state("speach")) speak.play("כ " + (distance / 1000) + " ק\"מ");
					} 
					else if (distance>=1000) {
						distance -= distance % 1000;
						if (settings.get_state("speach")) speak.play("כ " + (distance / 1000) + " ק\"מ");
					} 
					else if (distance>100) {
						distance -= distance % 100;
						if (settings.get_state("speach")) speak.play("כ " + distance + " מ'");
					}
					else { 
						if (settings.get_state("speach")) speak.play("כ " + distance + " מ'");
					}
					// The instruction is played after the distance phrase.
					if (settings.get_state("speach")) speak.play("ל " + routes.route_step.speak_instructions);
    				
    				
    				// The unrounded distance is restored, so the tone checks compare against the
    				// actual distance rather than the spoken rounding.
    				distance = (int) new_point.distance;
    			}

				/* distance & tone */
    			if (new_point.distance<distance) {
    				
    				// Tones fire as the distance crosses 100, 50 and 25, each scaled by 1 +
    				// speed/25 of the current step. Example: speed 50 gives 300, 150 and 75, and a
    				// drop from 160 to 140 plays mp2. Each tone fires only on the fix that crosses
    				// its mark.
    				int new_distance=(int) new_point.distance;
    				new_distance-=new_distance%10;

    				if (new_distance<=(100*(1+routes.curr_step.speed/25.0)) && 
    						distance>(100*(1+routes.curr_step.speed/25.0)))
    					mp.start();

    				if (new_distance<=(50*(1+routes.curr_step.speed/25.0)) && 
    						distance>(50*(1+routes.curr_step.speed/25.0)))
    				mp2.start();

    				if (new_distance<=(25*(1+routes.curr_step.speed/25.0)) && 
    						distance>(25*(1+routes.curr_step.speed/25.0)))
    					mp3.start(); 

    				// Stored only when the distance shrinks, so a distance that grows back does
    				// not replay tones.
    				distance=new_distance;
    			}
    				
				
    			Button btn2 = (Button) findViewById(R.id.bottext);

    			Calendar c =  Calendar.getInstance();
    			
				Time time = new Time();

    			// Seconds carry the remaining duration, and normalize folds them into minutes and
    			// hours. Example: at 14:50 with 1500 s left, the text shows 15:15.
    			time.second = (int) new_point.duration;

				// The arrival phrase is spoken once per route. end is reset when no route is
				// active and when a new destination is set.
				if (!end && time.second==0) {
					end=true;
					if (settings.get_state("speach")) speak.play("ביעד");
				}

				time.minute = c.get(Calendar.MINUTE); 
				time.hour = c.get(Calendar.HOUR_OF_DAY); 

				time.normalize(true);
				btn2.setText(time.format("%H:%M"));
    			
				Button btn = (Button) findViewById(R.id.toptext);
				
				// The top text shows whole km from 10 km, one decimal from 1 km, tens of metres
				// from 100 m (347 shows as 340), and whole metres below that.
				if (new_point.distance>=10000) { 
					btn.setText(String.format("%.0f %s",new_point.distance/1000," ק\"מ"));
				}
    			else if (new_point.distance>=1000) { 
    				btn.setText(String.format("%.1f %s",new_point.distance/1000," ק\"מ"));
    			}
    			else if (new_point.distance>=100)
    				btn.setText(String.format("%d0 %s",(int)(new_point.distance/10)," מ'"));
    			else
    				btn.setText(String.format("%d %s",(int)(new_point.distance)," מ'"));

    			// new_point holds coordinates in millionths of a degree, so my_point is scaled by
    			// 1E6 before the comparison.
    			if (Routes.distFrom(new_point.lat,new_point.lng,(int)(my_point.latitude*1E6),(int)(my_point.longitude*1E6))>30) {
    				if (recalc>10) { /* more than 30 m away from path - recalculate route */
    					MyTask_route_static mytask=new MyTask_route_static(context);
    					recalc=0;
    					mytask.execute(destination);
    				}
    				else {
    					// Shows the countdown of fixes left before recalculation.
    					btn2.setText(" " + (10 - recalc) + " ");
    					recalc++;	
    				}
    			}
    			else {
    				// On the path, the camera target snaps to the matched route point. recalc goes
    				// to 9, so after leaving the path the third consecutive off-path fix
    				// recalculates.
    				my_point = new LatLng(new_point.lat/1E6,new_point.lng/1E6);
    				recalc=9;
    			}
    			
    			// A travel-mode change recomputes the route to the stored destination on the next
    			// fix.
    			if (force_recalc) {
    				MyTask_route_static mytask = new MyTask_route_static(context);
    				force_recalc = false;
    				mytask.execute(destination);
    			}
    			
    		}
    		else {
    			// With no route, the texts are blanked, the flags reset, and the map cleared
    			// unless new_dialog is set. The ground overlay is then added again because clear
    			// removes overlays.
    			TextView btn = (Button) findViewById(R.id.bottext);
    			btn.setText("");

    			TextView btn1 = (Button) findViewById(R.id.toptext);
    			btn1.setText("");
    			
    			TextView btn2 = (Button) findViewById(R.id.html_directions);
    			btn2.setText("");

    			Drawable drawable = getResources().getDrawable(R.drawable.target); 
				imageButton[0].setImageDrawable(drawable);

				directions = "";
				force_recalc = false;
				end = false;
    			
				if (new_dialog==null) mMap.clear();
   				groundOverlay = mMap.addGroundOverlay(groundOverlayOptions);
   			}
    			
			int color;
    			
			// Cyan text when colored_font is set, otherwise white.
			if (settings.get_state("colored_font"))
				color = Color.rgb(0,255,255);
			else
				color = Color.rgb(255,255,255);
    			
			((Button) findViewById(R.id.bottext)).setTextColor(color);    			
			((Button) findViewById(R.id.toptext)).setTextColor(color);    			
			((Button) findViewById(R.id.html_directions)).setTextColor(color);    			

			// Eases the camera bearing toward the fix's bearing, weighted by speed. The heading
			// difference becomes a unit vector scaled by speed/5 and is added to a unit vector
			// along the current bearing; the turn is the angle of the sum. Example: speed 5 and a
			// 90-degree difference give sin 1 and cos 1, a 45-degree turn. At speed 0 the bearing
			// stays put.
			double delta = (my_location.getBearing() - bearing) * Math.PI / 180;
			double my_sin=Math.sin(delta)*my_location.getSpeed() / 5;
			double my_cos=Math.cos(delta)*my_location.getSpeed() / 5;

			my_cos = 1+my_cos;
			my_sin = my_sin/Math.hypot(my_sin, my_cos);
				
			bearing+=Math.asin(my_sin)*180/Math.PI;
			// Wraps the bearing back into [-180, 180] after the turn.
			if (bearing>180) bearing-=360;
			if (bearing<-180) bearing+=360;

			
			// Tilt is 80 when the tilt setting is on, else flat; zoom comes from zoom_level.
			CameraPosition cameraPosition = 
				new CameraPosition.Builder().target(my_point)
    					.bearing(bearing).tilt(settings.get_state("tilt")?80:0)
						.zoom(zoom_level).build();

			if (settings.get_state("animation"))
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
			else
				mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    	}
    			
    }

	/**
	 * A provider coming back dismisses en_dialog.
	 */
	@Override
	public void onProviderEnabled(String provider) {
		if (en_dialog!=null) {
    		try {
    			en_dialog.cancel();
    		} catch (Exception ex) {};		
			en_dialog = null;
		}
	}
	
	/**
	 * Called statically. Resets the off-path counter and the pending recalculation, and drops any
	 * hidden route; a new destination (dest) speaks its arrival again. Requires legs to be
	 * non-empty. When dest is set, end_address must contain a tab, because the toast shows the
	 * text before the last tab.
	 */
	public static void setRoute(Routes route, boolean dest) {
		// Both are reset so the new route starts with the full off-path allowance and no stale
		// mode change.
		recalc=0;
		force_recalc=false;
		
		routes=route;
		// Any hidden route kept in shadow is discarded, so imageButton3 afterwards hides the new
		// route instead of restoring the old one.
		shadow=null;
	
		if (routes!=null) {
    		routes.setPolyline();
    		// The first leg's end address is recorded in history every time, not only for new
    		// destinations.
    		history.add(routes.legs.get(0).end_address);
    		if (dest) {
    			destination=routes.legs.get(0).end_address;
    			end=false;
    			Toast.makeText(context, destination.substring(0, destination.lastIndexOf('\t')), 
    						Toast.LENGTH_SHORT).show();
    		}
		}
	}
	
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Disabling a provider dismisses en_dialog if it is shown.
	 */
	@Override
	public void onProviderDisabled(String provider) {
    	try {
    		if (en_dialog!=null)
    			en_dialog.cancel();
    	}
    	catch (Exception ex) {};		
	}
	
	/**
	 * In follow mode, plus raises the stored zoom_level, capped at the map maximum, so later fixes
	 * keep it. Otherwise it zooms the map directly and leaves zoom_level unchanged.
	 */
	public void addListenerOnPlus() {

		ImageButton btn = (ImageButton) findViewById(R.id.plus);

		btn.setOnClickListener(new View.OnClickListener() {
			
  				@Override
				public void onClick(View arg0) {
					if (gps) {
  					zoom_level++;
  					if (zoom_level>mMap.getMaxZoomLevel())			
  						zoom_level=mMap.getMaxZoomLevel();
		        	mMap.moveCamera(CameraUpdateFactory.zoomTo(zoom_level));
		        }
		        else {
			        mMap.moveCamera(CameraUpdateFactory.zoomIn());
		        }
	        }

		});

	}
	
	/**
	 * Mirrors the plus button, floored at the map minimum.
	 */
	public void addListenerOnMinus() {

		ImageButton btn = (ImageButton) findViewById(R.id.minus);

		btn.setOnClickListener(new View.OnClickListener() {
			
  				@Override
				public void onClick(View arg0) {
					if (gps) {
  					zoom_level--;
  					if (zoom_level<mMap.getMinZoomLevel())			
  						zoom_level=mMap.getMinZoomLevel();
		        	mMap.moveCamera(CameraUpdateFactory.zoomTo(zoom_level));
		        }
		        else {
	        		mMap.moveCamera(CameraUpdateFactory.zoomOut());
		        }
	        }

		});

	}

			
	/**
	 * Sets slot 0 to the target icon and makes it open the route view; addListenerMe rebinds it
	 * while following is off, and this method restores it.
	 */
	public void addListenerOnButton0() {
		imageButton[0] = (ImageButton) findViewById(R.id.imageButton0);

		Drawable drawable = getResources().getDrawable(R.drawable.target); 
		imageButton[0].setImageDrawable(drawable);
						
		imageButton[0].setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MapViewNav.this, routeView.class);
				MapViewNav.this.startActivity(intent);
			
			}

		});
	}

	
	/**
	 * Cancels every notification, including the one posted in onCreate, then finishes and ends the
	 * whole process.
	 */
	public void addListenerOnButton1() {
		imageButton[1] = (ImageButton) findViewById(R.id.imageButton1);
		
		imageButton[1].setOnClickListener(new View.OnClickListener() {
			
  				@Override
				public void onClick(View arg0) {
  					mNotificationManager.cancelAll();
  					finish();
					System.exit(0);
				}
				
		});
	
	}
	
	public void addListenerOnButton2() {
		imageButton[2] = (ImageButton) findViewById(R.id.imageButton2);

		imageButton[2].setOnClickListener(new View.OnClickListener() {
				
  				@Override
				public void onClick(View arg0) {
					do_alert();
				}

		});

	}

	/**
	 * Toggles the route. A shown route moves to shadow, and the map is cleared at once only when
	 * not following, since in follow mode the next fix's no-route branch clears it. With no route,
	 * shadow is reinstalled through setRoute as a new destination, so arrival is spoken again.
	 */
	public void addListenerOnButton3() {
		imageButton[3] = (ImageButton) findViewById(R.id.imageButton3);

		imageButton[3].setOnClickListener(new View.OnClickListener() {
				
  				@Override
				public void onClick(View arg0) {
					if (routes!=null) {
						shadow=routes;
						routes=null;
						if (!gps)
			        		mMap.clear();
					}
					else
						setRoute(shadow, true);

				}

		});	
	}
	
	
	/**
	 * Shows the driving icon for driving mode and the walking icon for any other mode while
	 * following; otherwise it hides the button.
	 */
	public void me_drawable()
	{
		Drawable drawable;
		if (gps) {
			ImageButton btn = (ImageButton) findViewById(R.id.me);

			if (mode.matches("driving"))
				drawable = getResources().getDrawable(R.drawable.me);
			else
				drawable = getResources().getDrawable(R.drawable.me_walk);

			btn.setImageDrawable(drawable);
			btn.setVisibility(View.VISIBLE);
		}
		else {
  			ImageButton btn = (ImageButton) findViewById(R.id.me);
  			drawable = getResources().getDrawable(R.drawable.clear);
			btn.setImageDrawable(drawable);
			btn.setVisibility(View.GONE);
		}
	}
	
	
}
