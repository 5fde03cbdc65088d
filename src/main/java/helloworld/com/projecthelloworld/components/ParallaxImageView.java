/*
 * Image view that enlarges its drawable by an intensity factor and shifts it as the device tilts.
 * updateMatrix computes a cover-fit scale and the centering translation, then adds the tilt
 * offsets that onSensorChanged derives from rotation-vector events. startListening registers for
 * those events and stopListening removes the registration. The first event after each start
 * becomes the reference orientation, and later events are measured against it.
 */
package helloworld.com.projecthelloworld.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ImageView;

import helloworld.com.projecthelloworld.AppResources;
import helloworld.com.projecthelloworld.R;

public class ParallaxImageView extends AppCompatImageView implements SensorEventListener {
    /**
     * Centering translation set by updateMatrix. With intensity at least 1 the enlarged image
     * covers the view, so each value is zero or negative, and its size is the largest offset
     * allowed on that axis.
     */
    private float rangeX;
    private float rangeY;
    /**
     * When true, each axis moves up to its own range; when false, both axes use whichever range is
     * closer to zero.
     */
    private boolean scaledIntensities = false;
    private float parallaxIntensity = 1.2f;
    /**
     * Largest change, as a fraction of the maximum offset, that the tilt may make per sensor
     * event; zero or less disables the limit.
     */
    private float maximumJump = 0.1f;
    private Matrix matrix = new Matrix();
    private SensorData sensorData = new SensorData();
    private SensorManager sensorManager;
    /**
     * Current parallax shift in pixels, added to the range. It is kept between events so the jump
     * limit can compare against it.
     */
    private float offsetX;
    private float offsetY;

    public ParallaxImageView(Context context) {
        this(context, null);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ImageView.ScaleType.MATRIX);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.ParallaxImageView);
            if (typedArray != null) {
                if (typedArray.hasValue(R.styleable.ParallaxImageView_parallaxIntensity)) {
                    setParallaxIntensity(typedArray.getFloat(R.styleable.ParallaxImageView_parallaxIntensity, this.parallaxIntensity));
                }
                if (typedArray.hasValue(R.styleable.ParallaxImageView_scaledIntensities)) {
                    setScaledIntensities(typedArray.getBoolean(R.styleable.ParallaxImageView_scaledIntensities, this.scaledIntensities));
                }
                if (typedArray.hasValue(R.styleable.ParallaxImageView_tiltSensitivity)) {
                    setTiltSensitivity(typedArray.getFloat(R.styleable.ParallaxImageView_tiltSensitivity, this.sensorData.sensitivity));
                }
                typedArray.recycle();
            }
        }
        // Width and height are still zero here, so updateMatrix would return early; posting runs
        // it after the view is laid out.
        post(new Runnable() {
            @Override
            public final void run() {
                ParallaxImageView.this.updateMatrix();
            }
        });
    }

    private void updateMatrix() {
        float scaleFactor;
        float x;
        float y;
        // Without a drawable or a laid-out size there is nothing to fit, and the previous matrix
        // stays.
        if (getDrawable() != null && getWidth() != 0 && getHeight() != 0) {
            int drawableWidth = getDrawable().getIntrinsicWidth();
            int drawableHeight = getDrawable().getIntrinsicHeight();
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // Compares aspect ratios by cross-multiplying: a relatively wider drawable is scaled
            // to the view height, otherwise to the view width, so it covers the view. Example:
            // view 1000x500 and drawable 2000x500 give 1,000,000 > 500,000 and scale 1. With
            // intensity 1.2 the image is 2400x600, so rangeX = (1000 - 2400) * 0.5 = -700 and
            // rangeY = (500 - 600) * 0.5 = -50.
            if (drawableWidth * viewHeight > viewWidth * drawableHeight) {
                scaleFactor = (float) viewHeight / (float) drawableHeight;
                this.rangeX = ((viewWidth - (drawableWidth * scaleFactor * this.parallaxIntensity)) * 0.5f);
                this.rangeY = ((viewHeight - (drawableHeight * scaleFactor * this.parallaxIntensity)) * 0.5f);
            } else {
                scaleFactor = (float) viewWidth / (float) drawableWidth;
                this.rangeX = ((viewWidth - (drawableWidth * scaleFactor * this.parallaxIntensity)) * 0.5f);
                this.rangeY = ((viewHeight - (drawableHeight * scaleFactor * this.parallaxIntensity)) * 0.5f);
            }
            x = this.rangeX + this.offsetX;
            y = this.rangeY + this.offsetY;
            this.matrix.set(getImageMatrix());
            // Scale first, then translate, so the offset stays in view pixels and is not
            // multiplied by the scale.
            this.matrix.setScale(this.parallaxIntensity * scaleFactor, this.parallaxIntensity * scaleFactor);
            this.matrix.postTranslate(x, y);
            setImageMatrix(this.matrix);
        }
    }

    public final void startListening() {
        // The null check on sensorManager keeps repeated calls from registering twice.
        if (getContext() != null && this.sensorManager == null) {
            this.sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
            if (this.sensorManager != null) {
                this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
    }

    public final void stopListening() {
        if (this.sensorManager != null && this.sensorData != null) {
            this.sensorManager.unregisterListener(this);
            this.sensorManager = null;
            // Clearing initialized makes the next event after a restart capture a new reference
            // orientation.
            this.sensorData.initialized = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateMatrix();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (this.sensorData == null) {
            return;
        }
        SensorData data = this.sensorData;
        Context context = getContext();
        float[] angleChange = null;
        WindowManager windowManager;
        if (event != null) {
            int i;
            int length = event.values.length;
            float[] values;
            // Only the first four rotation-vector components are passed on, copied into a reused
            // buffer so no array is allocated per event.
            if (length > 4) {
                if (data.valuesCopy == null) {
                    data.valuesCopy = new float[4];
                }
                System.arraycopy(event.values, 0, data.valuesCopy, 0, 4);
                values = data.valuesCopy;
            } else {
                values = event.values;
            }
            // The first event only records the reference rotation matrix; no offset is computed
            // until the next one.
            if (!data.initialized) {
                SensorManager.getRotationMatrixFromVector(data.referenceMatrix, values);
                data.initialized = true;
            } else {
                SensorManager.getRotationMatrixFromVector(data.currentMatrix, values);
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Remaps the current matrix to the screen rotation, so the tilt axes follow the
                // displayed orientation rather than the device's natural one.
                switch (windowManager.getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_0 /*0*/:
                        SensorManager.getAngleChange(data.angleChange, data.currentMatrix, data.referenceMatrix);
                        break;
                    case Surface.ROTATION_90 /*1*/:
                        SensorManager.remapCoordinateSystem(data.currentMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, data.remappedMatrix);
                        SensorManager.getAngleChange(data.angleChange, data.remappedMatrix, data.referenceMatrix);
                        break;
                    case Surface.ROTATION_180 /*2*/:
                        SensorManager.remapCoordinateSystem(data.currentMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, data.remappedMatrix);
                        SensorManager.getAngleChange(data.angleChange, data.remappedMatrix, data.referenceMatrix);
                        break;
                    case Surface.ROTATION_270 /*3*/:
                        SensorManager.remapCoordinateSystem(data.currentMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, data.remappedMatrix);
                        SensorManager.getAngleChange(data.angleChange, data.remappedMatrix, data.referenceMatrix);
                        break;
                    default:
                        SensorManager.getAngleChange(data.angleChange, data.remappedMatrix, data.referenceMatrix);
                        break;
                }
                angleChange = data.angleChange;
                // Normalize each angle to [-1, 1], scaled by the tilt sensitivity
                for (i = 0; i < angleChange.length; i++) {
                    // Example: an angle of pi/4 with sensitivity 2 gives 0.25 * 2 = 0.5; any
                    // result beyond 1 is clamped.
                    data.angleChange[i] = (float) (data.angleChange[i] / Math.PI);
                    data.angleChange[i] = data.angleChange[i] * data.sensitivity;
                    if (data.angleChange[i] > 1.0f) {
                        data.angleChange[i] = 1.0f;
                    } else if (data.angleChange[i] < -1.0f) {
                        data.angleChange[i] = -1.0f;
                    }
                }
            }
        }
        if (angleChange == null) {
            return;
        }
        // getAngleChange puts the change about the x axis in index 1 and the change about the y
        // axis in index 2. These drive vertical and horizontal movement, with the vertical sign
        // inverted.
        float tiltX = angleChange[2];
        float tiltY = -angleChange[1];
        if (Math.abs(tiltX) > 1.0f || Math.abs(tiltY) > 1.0f) {
            throw new IllegalArgumentException("Parallax effect cannot translate more than 100% of its off-screen size");
        }
        float maxOffsetX;
        float maxOffsetY;
        if (this.scaledIntensities) {
            maxOffsetX = this.rangeX;
            maxOffsetY = this.rangeY;
        } else {
            // The ranges are not positive, so max picks the one closer to zero. In the example
            // above, -50 bounds both axes, while scaled intensities would allow -700 on x.
            maxOffsetX = Math.max(this.rangeX, this.rangeY);
            maxOffsetY = Math.max(this.rangeX, this.rangeY);
        }
        // Limits each step relative to the current offset fraction. Example: offsetX 0, maxOffsetX
        // -50 and tiltX 0.5 give 0.5 - 0 > 0.1, so tiltX becomes 0.1 and offsetX becomes -5. The
        // next event starts from 0.1 and may reach 0.2.
        if (this.maximumJump > 0.0f) {
            if (tiltX - (this.offsetX / maxOffsetX) > this.maximumJump) {
                tiltX = (this.offsetX / maxOffsetX) + this.maximumJump;
            } else if (tiltX - (this.offsetX / maxOffsetX) < (-this.maximumJump)) {
                tiltX = (this.offsetX / maxOffsetX) - this.maximumJump;
            }
            if (tiltY - (this.offsetY / maxOffsetY) > this.maximumJump) {
                tiltY = (this.offsetY / maxOffsetY) + this.maximumJump;
            } else if (tiltY - (this.offsetY / maxOffsetY) < (-this.maximumJump)) {
                tiltY = (this.offsetY / maxOffsetY) - this.maximumJump;
            }
        }
        // Multiplying a range of zero or less by the tilt fraction gives a pixel shift no larger
        // than that range's size.
        this.offsetX = maxOffsetX * tiltX;
        this.offsetY = maxOffsetY * tiltY;
        updateMatrix();
    }

    public void setMaximumJump(float maximumJump) {
        this.maximumJump = maximumJump;
    }

    public void setParallaxIntensity(float parallaxIntensity) {
        // Below 1, the enlarged image would be smaller than the view on at least one axis.
        if (parallaxIntensity < 1.0f) {
            throw new IllegalArgumentException("Parallax effect must have an intensity of 1.0 or greater");
        }
        this.parallaxIntensity = parallaxIntensity;
        updateMatrix();
    }

    public void setScaledIntensities(boolean scaledIntensities) {
        // Takes effect on the next sensor event; the matrix is not recomputed here.
        this.scaledIntensities = scaledIntensities;
    }

    public void setTiltSensitivity(float sensitivity) {
        if (sensitivity <= 0.0f) {
            throw new IllegalArgumentException("Tilt sensitivity must be positive");
        }
        // Sensitivity multiplies the normalized angles in onSensorChanged, so larger values reach
        // full offset with less tilt.
        this.sensorData.sensitivity = sensitivity;
    }
}
