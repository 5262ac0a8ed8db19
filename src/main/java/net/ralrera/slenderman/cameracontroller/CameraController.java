package net.ralrera.slenderman.cameracontroller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velrodor.games.slenderman.R;

import net.ralrera.slenderman.Constants;
import net.ralrera.slenderman.beans.BeanNote;
import net.ralrera.slenderman.interfaces.IMainController;
import net.ralrera.slenderman.services.IncomingHandler;
import net.ralrera.slenderman.services.MainControllerService;

public class CameraController extends Activity implements ICameraController {
	/*
	 * ATRIBUTOS TECNICOS
	 */
	private CameraPreview cv; // Vista que contiene la previsualizacion de la
								// camara.
	private DrawView dv; // Vista que contiene la animaciones.

	private FrameLayout alParent; // Layout estructura que engloba las dos vistas
									// anteriores.

	private Messenger mService = null; // Referencia al servicio para enviar comandos.
	final Messenger mMessenger = new Messenger(new IncomingHandler()); // mensajes
																		// de
																		// y
																		// hacia
																		// el
																		// servicio.
	private CameraDataUpdateReceiver dataUpdateReceiver; // Receptor de broadcast
		
	private IMainController handlerMainController; // Manejador del controlador principal.

	/*
	 * Vincula el controlador principal a este objeto.
	 */
	public boolean loadMainController(IMainController controller) {
		boolean result = true;
		handlerMainController = controller;

		return result;
	}

	/*
	 * 
	 * (non-Javadoc) Primera funcion llamada en el ciclo de vida de la Actividad.
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent service = new Intent(this, MainControllerService.class);
		startService(service);

		// Ocupa todo la pantalla y elimina el margen superior presente en muchos telefonos.
		// Fuerza la orientacion de la actividad en Landascape
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/*
	 * (non-Javadoc) Liberar recursos media si la actividad pierde el foco
	 * @see android.app.Activity#onPause()
	 */
	protected void onPause() {
		super.onPause();

		if (dv != null) {
			dv.onActivityPause();
		}

		// Desregistra el receptor de broadcast.
		if (dataUpdateReceiver != null) {
			unregisterReceiver(dataUpdateReceiver);
		}
		
		// Libera la camara.
		if (cv != null) {
			cv.onPause();
			cv = null;
		}
	}

	/*
	 * 
	 * (non-Javadoc) Reanudar actividad con los recursos multimedia liberados.
	 * @see android.app.Activity#onResume()
	 */
	protected void onResume() {
		super.onResume();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		loadCamera();
		if (dv != null) {
			dv.onActivityResume();
		}

		if (dataUpdateReceiver == null) {
			dataUpdateReceiver = new CameraDataUpdateReceiver();
			dataUpdateReceiver.loadCameraController(this);
		}		
		
		IntentFilter intentFilter = new IntentFilter(getString(R.string.MSG_SLENDER_SERVICE_SLENDERAPPROCHING));
		registerReceiver(dataUpdateReceiver, intentFilter);
		
		IntentFilter intentFilterEnter = new IntentFilter(getString(R.string.MSG_SLENDER_SERVICE_GEOFENCEENTER));
		registerReceiver(dataUpdateReceiver, intentFilterEnter);
		
		IntentFilter intentFilterExit = new IntentFilter(getString(R.string.MSG_SLENDER_SERVICE_GEOFENCEEXIT));
		registerReceiver(dataUpdateReceiver, intentFilterExit);
				
		try {
			bindService(new Intent(this, MainControllerService.class),mConnection, Context.BIND_AUTO_CREATE);

		} catch (Exception e) {
			Log.d("ERROR", e.toString());
		}
	}
	
	/*
	 * (non-Javadoc) Destruir todo lo relacionado con esta actividad.
	 * @see android.app.Activity#onDestroy()
	 */
	protected void onDestroy() {

		try {
			super.onDestroy();

			// Permite de nuevo que la pantalla se apague.
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			if (mService != null) {
				stop();
			}
			unbindService(mConnection);

		} catch (Throwable e) {
			Log.e("CameraController - onDestroy", e.toString());
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);

			Bundle data = getIntent().getBundleExtra(getString(R.string.JSON_MAPS));
			sendMessageToService(Constants.TIPO_OPERACION_SERVICE_CAMERALOADED,data);
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};
	/**
	 * Envio de mensajes hacia el servicio.
	 * 
	 * @param tipoOperacion
	 *            Tipo de operacion a realizar.
	 * @param data1
	 *            Bundle de datos.
	 */
	private void sendMessageToService(int tipoOperacion, Bundle data1) {
		if (mService != null) {
			try {
				Message msg = Message.obtain(null, tipoOperacion);
				msg.replyTo = mMessenger;
				msg.setData(data1);
				mService.send(msg);
			} catch (RemoteException e) {
				// No action...
			}
		}
	}
	
	/*
	 * (non-Javadoc) Carga los componentes de la camara en la Vista.
	 * @see net.ralrera.slenderman.cameracontroller.ICameraController#loadCamera()
	 */
	public boolean loadCamera() {
		boolean result = false;

		try {
			// Obtiene la instancia de la camara.
			Camera c = getCameraInstance();

			// Pinta el FrameLayout.
			if (c != null) {

				// Crea el FrameLayout.
				alParent = new FrameLayout(this);
				// Toma como tamano del frame todo el tamano que ocupe la vista.
				alParent.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

				// Crea la nueva vista de previsualizacion pasando el objeto de
				// la camara cargada anteriormente.
				cv = new CameraPreview(this, c);

				// Agrega la vista de previsualizacion al FrameLayout.
				alParent.addView(cv);

				// Crea la vista de animaciones.
				dv = new DrawView(this);
				alParent.addView(dv);

				// Pinta la vista entera.
				setContentView(alParent);

			} else {

				Toast toast = Toast.makeText(getApplicationContext(),"Unable to find camera. Closing.", Toast.LENGTH_SHORT);
				toast.show();

				this.finish();
			}

			result = true;

		} catch (Exception e) {
			Log.e("Error - CameraController could not load", e.toString());
		}

		return result;
	}

	/*
	 * Obtiene la instancia de la camara del dispositivo.
	 */
	private static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return c; // returns null if camera is unavailable
	}

	/*
	 * (non-Javadoc)
	 * @see net.ralrera.slenderman.cameracontroller.ICameraController#showText(java
	 * .lang.String, long, int) Pide a la vista de animaciones que pinte un texto
	 * sobre la camara.
	 */
	public boolean showText(String text, long showTimeInMilis, int charSizeInPx) {

		// Crea el bean que contiene los datos de configuracion del
		// texto.
		BeanText data = new BeanText();
		data.setCharSize(charSizeInPx);
		data.setShowTime(showTimeInMilis);
		data.setText(text);

		// Indica a la vista que la accion que debe realizar ahora es
		// la de pintar texto.
		dv.setBeanText(data);
		dv.setTypePainting(DrawView.MASK_TEXT);
		dv.invalidate();

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * net.ralrera.slenderman.cameracontroller.ICameraController#showAnimationMovie(android
	 * .graphics.Movie, int, long) Muestra una animacion en formato nativo de Android
	 * sobre la camara.
	 */
	public boolean showAnimationMovie(Movie gif, int alpha, long duration) {

		// Crea el bean que contiene la informacion de la animacion a
		// pintar
		// en pantalla.
		BeanAnimation data = new BeanAnimation();
		data.setMovie(gif);
		data.setAlpha(alpha);
		data.setDuration(duration);

		// Indica a la vista que la accion que debe realizar ahora es
		// la de pintar animacion.
		dv.setAnimating(true);
		dv.setBeanAnimation(data);
		dv.setTypePainting(DrawView.MASK_MOVIE_ANIMATION);
		dv.invalidate();

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * net.ralrera.slenderman.cameracontroller.ICameraController#showAnimationProgrammatically
	 * (net.ralrera.slenderman.cameracontroller.BeanAnimation) Muestra una
	 * animacion sobre la camara.
	 */
	public boolean showAnimationProgrammatically(BeanAnimation bean) {

		// Indica a la vista que la accion que debe realizar ahora es
		// la de pintar animacion.
		dv.setAnimating(true);
		dv.setBeanAnimation(bean);
		dv.setTypePainting(bean.getAnimationType());
		dv.invalidate();

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see net.ralrera.slenderman.cameracontroller.ICameraController#
	 * stopCurrentAnimation()
	 */
	public boolean stopCurrentAnimation() {
		dv.setAnimating(false);

		return true;
	}

	/*
	 * (non-Javadoc) Muestra la nota sobre la pantalla de la camara.
	 * @see net.ralrera.slenderman.cameracontroller.ICameraController#showNote
	 * (net.ralrera.slenderman.beans.BeanNote)
	 */
	public boolean showNote(BeanNote beanNote) {

		// Indica a la vista que la accion que debe realizar ahora es
		// la de pintar una nota.
		dv.setTypePainting(DrawView.MASK_NOTE);
		dv.setAnimating(true);
		dv.setFirstNoteOn(true);
		dv.setBeanNote(beanNote);
		dv.invalidate();

		return true;
	}

	/*
	 * (non-Javadoc) Esconde la nota que se esta mostrando sobre la pantalla de la
	 * camara.
	 * @see net.ralrera.slenderman.cameracontroller.ICameraController#hideNote
	 * (net.ralrera.slenderman.beans.BeanNote)
	 */
	public boolean hideNote(BeanNote beanNote) {

		// Indica a la vista que la accion que debe realizar ahora es
		// la de NO pintar ninguna nota.
		dv.setBeanNote(null);
		dv.setAnimating(false);
		dv.setTypePainting(DrawView.MASK_NONE);
		dv.invalidate();

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * net.ralrera.slenderman.cameracontroller.ICameraController#isNoteOnDisplay
	 * (net.ralrera.slenderman.beans.BeanNote) Comprueba si la nota dada es la
	 * que se esta pintando en el instante de llamada sobre la pantalla.
	 */
	public boolean isNoteOnDisplay(BeanNote beanNote) {
		boolean result = false;

		BeanNote beanCheck = dv.getBeanNote();
		if (beanCheck != null) {
			if (beanCheck.getIdNote() == beanNote.getIdNote()) {
				result = true;
			}
		}

		return result;
	}

	/*
	 * (non-Javadoc) Evento que se llama cuando una nota es tomada por el usuario.
	 * @see
	 * net.ralrera.slenderman.cameracontroller.ICameraController#takeNote(net.ralrera
	 * .slenderman.beans.BeanNote)
	 */
	public boolean takeNote(BeanNote beanNote) {

		if (beanNote != null) {

			// Quita la nota de pantalla.
			hideNote(beanNote);

			// Muestra el texto de la nota con la informacion correspondiente.
			Bitmap imageNote = getTextByNoteId(beanNote.getIdNote());
			showTextImage(imageNote, 5000);
			
			// Avisa al servicio de la nota tomada.
			Bundle b = new Bundle();
			b.putInt(Constants.PARAMETER_ID_GEOFENCE, beanNote.getIdNote());
			sendMessageToService(Constants.TIPO_OPERACION_SERVICE_TAKENOTE, b);
		}

		return true;
	}

	/**
	 * Obtiene la imagen con el texto a mostrar en base al identificador de la
	 * nota tomada.
	 * 
	 * @param idNote
	 * @return
	 */
	private Bitmap getTextByNoteId(int idNote) {
		Bitmap result = null;

		switch (idNote) {
		case 1:
			result = BitmapFactory.decodeResource(this.getResources(), R.drawable.note_1);
			break;
		case 2:
			result = BitmapFactory.decodeResource(this.getResources(), R.drawable.note_2);
			break;
		case 3:
			result = BitmapFactory.decodeResource(this.getResources(), R.drawable.note_3);
			break;
		case 4:
			result = BitmapFactory.decodeResource(this.getResources(), R.drawable.note_4);
			break;
		case 5:
			result = BitmapFactory.decodeResource(this.getResources(), R.drawable.note_5);
			break;
		case 6:
			result = BitmapFactory.decodeResource(this.getResources(), R.drawable.note_6);
			break;
		case 7:
			result = BitmapFactory.decodeResource(this.getResources(), R.drawable.note_7);
			break;
		case 8:
			result = BitmapFactory.decodeResource(this.getResources(), R.drawable.note_8);
			break;

		default:
			break;
		}

		return result;
	}

	/*
	 * (non-Javadoc) Funcion llamada para tratar de detener de forma segura todo
	 * lo relacionado con la actividad.
	 * @see net.ralrera.slenderman.cameracontroller.ICameraController#stop()
	 */
	public boolean stop() {

		// Detiene el servicio.
		Bundle data = new Bundle();
		data.putInt(Constants.TIPO_OPERACION_SERVICE, Constants.CODE_GAME_OVER);
		sendMessageToService(Constants.TIPO_OPERACION_SERVICE_ENDSERVICE, data);
		stopService(new Intent(this, MainControllerService.class));
		
		// Elimina las vistas con mucho cuidado.
		try {
			if (dv != null) {
				dv.clearAnimation();
				dv = null;
			}
		} catch (Exception e) {
			Log.e("CameraController - stop - dv", e.toString());
		}

		try {
			if (cv != null) {
				cv.clearAnimation();
				cv = null;
			}
		} catch (Exception e) {
			Log.e("CameraController - stop - cv", e.toString());
		}

		return true;
	}

	/*
	 * (non-Javadoc) Muestra una imagen que contiene un texto en pantalla.
	 * 
	 * @see
	 * net.ralrera.slenderman.cameracontroller.ICameraController#showTextImage(android.graphics
	 * .Bitmap, long)
	 */
	public boolean showTextImage(Bitmap textImage, long duration) {

		if (textImage != null) {
			if (duration > 0) {

				// Pide a la vista que pinte el texto.
				dv.setTypePainting(DrawView.MASK_IMAGE);
				dv.setAnimating(true);
				dv.setSimpleImage(textImage);
				dv.setShowTime(duration);
				dv.invalidate();
			}
		}

		return true;
	}

	@Override
	public void onBackPressed() {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.exit_game);

		ImageButton dialogOk = (ImageButton) dialog.findViewById(R.id.imageButtonExitGameOk);
		ImageButton dialogCancel = (ImageButton) dialog.findViewById(R.id.imageButtonExitGameCancel);

		dialogOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					finish();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});

		dialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

}
