/*
 * Turns service broadcasts into on-screen effects for the camera view. CameraController creates
 * one instance, calls loadCameraController with itself, and registers it for the approaching,
 * geofence-enter and geofence-exit actions. onReceive matches the action, reads an int from a
 * nested Bundle, and then either builds a BeanNote for showNote or hideNote, or uses setAction to
 * build a BeanAnimation or pick an image for the controller. The same object also runs as a
 * Runnable that broadcasts game over ten seconds after a catch, using the threadContext field set
 * just before the thread starts.
 */
package net.ralrera.slenderman.cameracontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.velrodor.games.slenderman.R;

import net.ralrera.slenderman.Constants;
import net.ralrera.slenderman.beans.BeanNote;

/**
 * Implementing Runnable lets the receiver act as its own delayed game-over timer, so run shares
 * threadContext with setAction.
 */
public class CameraDataUpdateReceiver extends BroadcastReceiver implements Runnable {

	/*
	 * ATRIBUTOS
	 */
	private ICameraController handlerCamera; // Manejador si se desease realizar alguin cambio al controlador de
												// la camara.
	
	private Context threadContext=null;
	
	/**
	 * Asocia un camera controller a este objeto.
	 * @param handlerArg
	 */
	public void loadCameraController(ICameraController handlerArg) {
		// Every handling path calls handlerCamera without a null check, so this must run before
		// the receiver is registered; CameraController does so in onResume.
		handlerCamera=handlerArg;
	}
	
	/**
	 * Llamada cuando se recibe un broadcast desde el servicio.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		//Recibir la informacion almacenada en el Intent
        String action_name = intent.getAction();
        Log.i("CameraDataUpdateReceiver", "Action: " + action_name);
        
        //SI SE ACERCA SLENDER - CAMBIO EN LA CAMARA
        if(action_name.equals(context.getResources().getString(R.string.MSG_SLENDER_SERVICE_SLENDERAPPROCHING))){
        	     	
        	// The sender nests a Bundle under TIPO_OPERACION_SERVICE and puts the int inside it
        	// under the same key; if that int is missing, getInt returns 0, which matches no case
        	// in setAction.
        	Bundle extras = intent.getBundleExtra(Constants.TIPO_OPERACION_SERVICE);
        	int tipoAccion=extras.getInt(Constants.TIPO_OPERACION_SERVICE);
        	setAction(tipoAccion,context);
        }        
        
        //SI ENTRA ALGA GEOFENCE - AGREGAR UN NOTA DE TEXTO.
        if(action_name.equals(context.getResources().getString(R.string.MSG_SLENDER_SERVICE_GEOFENCEENTER))){
        	
        	// The geofence id uses the same nested layout under PARAMETER_ID_GEOFENCE; a missing
        	// id reads as 0 and is ignored below.
        	Bundle extras = intent.getBundleExtra(Constants.PARAMETER_ID_GEOFENCE);
        	int id=extras.getInt(Constants.PARAMETER_ID_GEOFENCE);
        	if(id!=0){
        		showNote(id,context);
        	}
        	
        }
        
        
        //SI SALE UNA GEOFENCE - QUITAR LA NOTA DE TEXTO.
        if(action_name.equals(context.getResources().getString(R.string.MSG_SLENDER_SERVICE_GEOFENCEEXIT))){
        	
        	Bundle extras = intent.getBundleExtra(Constants.PARAMETER_ID_GEOFENCE);
        	int id=extras.getInt(Constants.PARAMETER_ID_GEOFENCE);
        	if(id!=0){
        		hideNote(id,context);
        	}
        	
        }
        
	}
	
	/**
	 * The note gets a radius of 15.0 and position (0.0, 0.0), and its id is what isNoteOnDisplay
	 * later compares.
	 */
	private void showNote(int idNote,Context context){

		// Obtiene en frames la nota a mostrar.
		Bitmap[] imageNote =getArrayNotes(idNote,context);
		
		// Crea el bean con la informacion a mostrar.
		BeanNote beanNote=new BeanNote();
		beanNote.setIdNote(idNote);
		beanNote.setImageNote(imageNote);
		beanNote.setRadiusNote(15.0);
		beanNote.setX(0.0);
		beanNote.setY(0.0);
		
		handlerCamera.showNote(beanNote);
		
	}
	
	private Bitmap [] getArrayNotes(int idNote, Context context) {
		// Nineteen frames are filled, and each one decodes the same drawable again; for an id
		// outside 1 to 8 no case matches and every entry stays null.
		Bitmap [] result=new Bitmap[19];
		
		for(int i=0;i<result.length;i++){
			switch(idNote){
			case 1:
				result[i]=BitmapFactory.decodeResource(context.getResources(), R.drawable.note01);
				break;
			case 2:
				result[i]=BitmapFactory.decodeResource(context.getResources(), R.drawable.note02);
				break;
			case 3:
				result[i]=BitmapFactory.decodeResource(context.getResources(), R.drawable.note03);
				break;
			case 4:
				result[i]=BitmapFactory.decodeResource(context.getResources(), R.drawable.note04);
				break;
			case 5:
				result[i]=BitmapFactory.decodeResource(context.getResources(), R.drawable.note05);
				break;
			case 6:
				result[i]=BitmapFactory.decodeResource(context.getResources(), R.drawable.note06);
				break;
			case 7:
				result[i]=BitmapFactory.decodeResource(context.getResources(), R.drawable.note07);
				break;
			case 8:
				result[i]=BitmapFactory.decodeResource(context.getResources(), R.drawable.note08);
				break;

			}
		}		
		
		return result;
	}

	/**
	 * Esconde alguna nota de ser mostrada sobre la pantalla.
	 * @param idNote
	 * @param context
	 */
	private void hideNote(int idNote, Context context) {

		// Crea el bean con la informacion a mostrar.
		BeanNote beanNote=new BeanNote();
		// Only the id is set, because CameraController.hideNote clears the displayed note without
		// reading the bean it is given.
		beanNote.setIdNote(idNote);
				
		handlerCamera.hideNote(beanNote);		
	}

	/**
	 * Determina un accion especifica para ser mostrada al usuario a traves de la camara.
	 */
	private void setAction(int idAction,Context context) {

		try{
			BeanAnimation bean;
			Bitmap [] array;
			
			// Codes with no case here do nothing, and any exception while decoding or calling the
			// controller is only logged.
			switch(idAction){
			
			case Constants.CODE_GAMESTART:
				
				handlerCamera.showTextImage( BitmapFactory.decodeResource(context.getResources(), R.drawable.note_catch),5000);
				break;
				
			// Both white-noise codes share one effect: numLoops times minDelta gives 150 × 50 =
			// 7500 ms, which equals the duration.
			case Constants.CODE_WHITENOISE_A:
			case Constants.CODE_WHITENOISE_B:
				
				bean=new BeanAnimation();
				bean.setAlpha(255);
				// A scroll animation uses a single bitmap, so the array holds one element.
				bean.setAnimationType(DrawView.MASK_SCROLL_ANIMATION);
				array=new Bitmap[1];
				array[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.light_noise);
				bean.setArrayBitmap(array);
				bean.setDuration(7500);
				bean.setMinDelta(50);
				bean.setMovie(null);
				bean.setNumLoops(150);
				
				handlerCamera.showAnimationProgrammatically(bean);
				break;
			case Constants.CODE_WHITENOISE_C:
				
				bean=new BeanAnimation();
				bean.setAlpha(255);
				bean.setAnimationType(DrawView.MASK_SCROLL_ANIMATION);
				array=new Bitmap[1];
				array[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.band_noise);
				bean.setArrayBitmap(array);
				bean.setDuration(6500);
				bean.setMinDelta(45);
				bean.setMovie(null);
				bean.setNumLoops(130);
				
				handlerCamera.showAnimationProgrammatically(bean);
				break;
				
			case Constants.CODE_SLENDER_A:
				
				bean=new BeanAnimation();
				bean.setAlpha(255);
				// Far Slender fades out over 70 loops of 50 ms, which is 3500 ms and matches the
				// duration.
				bean.setAnimationType(DrawView.MASK_FADEOUT_ANIMATION);
				array=new Bitmap[1];
				array[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.far_slender);
				bean.setArrayBitmap(array);
				bean.setDuration(3500);
				bean.setMinDelta(50);
				bean.setMovie(null);
				bean.setNumLoops(70);
				
				handlerCamera.showAnimationProgrammatically(bean);
				break;
				
			case Constants.CODE_SLENDER_B:
							
				bean=new BeanAnimation();
				bean.setAlpha(255);
				// A frame animation cycles through the six bitmaps in array order; 200 loops of 50
				// ms give the 10000 ms duration.
				bean.setAnimationType(DrawView.MASK_FRAME_ANIMATION);
				array=new Bitmap[6];
				array[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.middle_slender_0);
				array[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.middle_slender_1);
				array[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.middle_slender_2);
				array[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.middle_slender_3);
				array[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.middle_slender_4);
				array[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.middle_slender_5);
				bean.setArrayBitmap(array);
				bean.setDuration(10000);
				bean.setMinDelta(50);
				bean.setMovie(null);
				bean.setNumLoops(200);
				
				handlerCamera.showAnimationProgrammatically(bean);
				break;
				
			case Constants.CODE_SLENDER_CATCHES:
				
				try{
					// The timer thread starts before the animation is built, so game over is
					// broadcast about 10000 ms later, close to when the 10000 ms animation ends.
					Thread t=new Thread(this);
					// The context is stored before start so run can use it after sleeping; a
					// second catch overwrites the field that an earlier waiting thread will also
					// read.
					threadContext=context;					
					t.start();
				
					bean=new BeanAnimation();
					bean.setAlpha(255);
					bean.setAnimationType(DrawView.MASK_FRAME_ANIMATION);
					array=new Bitmap[3];
					array[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.near_slender_0);
					array[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.near_slender_1);
					array[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.near_slender_2);
					bean.setArrayBitmap(array);
					bean.setDuration(10000);
					bean.setMinDelta(50);
					bean.setMovie(null);
					bean.setNumLoops(200);
									
					handlerCamera.showAnimationProgrammatically(bean);					
					
				}catch(Exception e){
					
					// If building the catch animation throws, the game-over image is shown at once
					// for 10 s, even though the timer thread may already be running.
					handlerCamera.showTextImage( BitmapFactory.decodeResource(context.getResources(), R.drawable.note_gameover),10000);		
				}
				
				break;
				
			case Constants.CODE_SLENDER_C:
				
				bean=new BeanAnimation();
				bean.setAlpha(255);
				bean.setAnimationType(DrawView.MASK_FRAME_ANIMATION);
				array=new Bitmap[3];
				array[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.near_slender_0);
				array[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.near_slender_1);
				array[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.near_slender_2);
				bean.setArrayBitmap(array);
				bean.setDuration(7500);
				bean.setMinDelta(35);
				bean.setMovie(null);
				bean.setNumLoops(150);
				
				handlerCamera.showAnimationProgrammatically(bean);				
				
				break;
				
			// showTextImage ignores a null bitmap or a duration of 0 or less, so a failed decode
			// shows nothing.
			case Constants.CODE_GAME_OVER:
				
				handlerCamera.showTextImage( BitmapFactory.decodeResource(context.getResources(), R.drawable.note_gameover),10000);
				break;
			case Constants.CODE_PLAYER_WINS:
				
				handlerCamera.showTextImage( BitmapFactory.decodeResource(context.getResources(), R.drawable.note_youwin),10000);
				break;
			}
						
		}catch(Exception e){
			Log.e("CameraDataUpdateReceiver - setAction",e.toString());
		}	
		
		
	}

	// Hilo pasivo utilizado para enviar el mensaje sobre muerte del personaje luego de esperar 10
	// segundos.
	public void run() {
		try{
			
			// The sleep runs on the new thread, so onReceive returns right away instead of
			// blocking for 10 seconds.
			Thread.sleep(10000);
		
			// The payload uses the same nested-Bundle layout that onReceive reads for the
			// approaching action, with CODE_GAME_OVER as the value.
			Bundle data = new Bundle();
			data.putInt(Constants.TIPO_OPERACION_SERVICE, Constants.CODE_GAME_OVER);
	
			Intent broadCastIntent= new Intent(Constants.MSG_SLENDER_SERVICE_SLENDERAPPROCHING);
			broadCastIntent.putExtra(Constants.TIPO_OPERACION_SERVICE, data);
			// sendBroadcast reaches any receiver registered for this action; if that includes this
			// receiver, the message comes back through onReceive into the CODE_GAME_OVER case.
			threadContext.sendBroadcast(broadCastIntent);
			
		}catch(Exception e){
			Log.e("CameraDataUpdateReceiver", e.toString());
		}
		
	}		

}
