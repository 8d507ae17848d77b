/*
 * Turns the phone camera into a camera source for a computer that is found on the network, and
 * drives the screens and the capture for that. The bound RadarService feeds received device
 * broadcasts to ConnectionDeviceManager. DeviceInfo events arriving over EventBus fill two
 * parallel lists: findComputers holds the devices and findComputerPages holds the ViewPager pages.
 * A connection request, or an agreed or allowed connection, posts a CONNECT_SOCKET message. A
 * UI_SOCKET_CONNECT event then opens the camera through a permission dialog. From there, each
 * encoded frame from CameraRESClientCapture is written to the CAMERA_MIRROR socket with the
 * current cameraTag, and FrameData commands from the computer adjust the capture.
 */
package com.meldevel.finecam;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meldevel.finecam.adapter.ViewPagerAdapter;
import com.meldevel.finecam.anim.ZoomOutPageTransformer;
import com.meldevel.finecam.camera.CameraRESClientCapture;
import com.meldevel.finecam.communication.SocketManager;
import com.meldevel.finecam.enums.DataType;
import com.meldevel.finecam.enums.SourceType;
import com.meldevel.finecam.eventbus.AgreeConnectionData;
import com.meldevel.finecam.eventbus.AllowConnectionData;
import com.meldevel.finecam.eventbus.EventBusPostUtils;
import com.meldevel.finecam.eventbus.MessageEvent;
import com.meldevel.finecam.eventbus.MessageEvent.CameraMirror;
import com.meldevel.finecam.eventbus.MessageEvent.ConnectMirror;
import com.meldevel.finecam.eventbus.RemoveFindDevice;
import com.meldevel.finecam.eventbus.RequestConnectData;
import com.meldevel.finecam.finddevice.ConnectionDeviceManager;
import com.meldevel.finecam.finddevice.RadarClientManager;
import com.meldevel.finecam.model.AdjustAction;
import com.meldevel.finecam.model.AdjustMetaData;
import com.meldevel.finecam.model.CameraDevice;
import com.meldevel.finecam.model.DeviceInfo;
import com.meldevel.finecam.model.FrameData;
import com.meldevel.finecam.service.RadarService;
import com.meldevel.finecam.service.SocketService;
import com.meldevel.finecam.utils.FastTransJson;
import com.meldevel.finecam.utils.LogCatUtils;
import com.meldevel.finecam.utils.SocketDataUtils;
import com.meldevel.finecam.view.AllowConnectionDialog;
import com.meldevel.finecam.view.PermissionDialog;
import com.meldevel.finecam.view.base.BaseActivity;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

import me.lake.librestreaming.model.Size;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    private TextureView txv_preview;
    /**
     * Rotation tag sent with every encoded frame, kept in 0..3 by the ROTATION event and the
     * rotate commands, which wrap below 0 to 3 and above 3 to 0.
     */
    private int cameraTag;
    private CameraRESClientCapture cameraRESClientCapture;
    private AllowConnectionDialog allowConnectionDialog;
    /**
     * True once startPreview has bound the TextureView's surface; later starts only resize the
     * preview. It is cleared after destroy() on a resolution change, so the rebuilt capture binds
     * again.
     */
    private boolean bindTexture;
    /**
     * Fixed port used for connections made through the request dialogs; the USB path reads its
     * port from the intent data instead.
     */
    private String cameraPort = "26684";
    private ViewPagerAdapter pagerAdapter;
    private ViewPager computerPager;
    private View cameraNotFoundView; //没找到用户应显示的引导界面
    private View cameraConnectingView; //连接界面
    private View cameraWelcomeView; //欢迎界面
    private RadarService radarService;
    /**
     * Set only by UI_SOCKET_CONNECT; while it is true, newly found devices are ignored and the
     * not-found guide is not shown again.
     */
    private boolean cameraConnected = false;
    private PermissionDialog permissionDialog;
    private static final String TAG = MainActivity.class.getName();
    /**
     * Parallel to findComputers: the same devices in the same order, so one index addresses both
     * lists.
     */
    private ArrayList<View> findComputerPages = new ArrayList<>();
    private ArrayList<DeviceInfo> findComputers = new ArrayList<>();
    /**
     * Camera index given to each new capture; it is refreshed after swaps, so a rebuild such as a
     * resolution change keeps the chosen camera.
     */
    private int defaultCamera = 1;
    public static final int SCAN_REQUEST_CODE = 2;
    public static final int PERMISSION_REQUEST_CODE = 1;
    //采集：分辨率；朝向
    private int orientation = -1; //当前是否是横屏，或者竖屏
    /**
     * Capture size for initCamera and the permission callback; onConfigurationChanged swaps the
     * two values to match the screen orientation.
     */
    private int width = 1280;
    private int height = 720;

    private ServiceConnection radarServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            radarService = ((RadarService.RadarBinder) service).getService();
            // Every device heard on the UDP broadcast is added or updated in
            // ConnectionDeviceManager; the callback does not touch the lists of this activity.
            radarService.startReceiveUdpBroadcast(deviceInfo -> ConnectionDeviceManager.getInstance().addDeviceOrUpdate(deviceInfo));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            radarService = null;
        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected int[] getClickIds() {
        // No ids are returned here; the buttons get their own listeners in onCreate instead.
        return new int[0];
    }


    @Override
    protected void onViewClick(View view) {
    }

    @Override
    protected int getTitleBarViewId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        computerPager = findViewById(R.id.camera_pager);
        cameraWelcomeView = findViewById(R.id.camera_welcome_id);
        cameraNotFoundView = findViewById(R.id.camera_not_found_id);
        cameraConnectingView = findViewById(R.id.camera_connecting);
        txv_preview = findViewById(R.id.aspect_texture_view);

        // Swaps the welcome screen for the not-found guide.
        findViewById(R.id.connect_now).setOnClickListener(v -> {
            cameraWelcomeView.setVisibility(View.INVISIBLE);
            cameraNotFoundView.setVisibility(View.VISIBLE);
        });

        findViewById(R.id.cam_not_connected_help).setOnClickListener(v -> {
            Uri uri = Uri.parse(getString(R.string.Connect_Help_Url));
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        });

        findViewById(R.id.camera_toggle).setOnClickListener(v -> {
            // The capture can be null when initCamera threw, so the camera buttons do nothing in
            // that case.
            if (cameraRESClientCapture == null) return;
            cameraRESClientCapture.swapCamera();
            // Records the new camera index, so a later rebuild opens the same camera.
            updateSelectCamera();
        });

        findViewById(R.id.camera_flip).setOnClickListener(v -> {
            if (cameraRESClientCapture == null) return;
            cameraRESClientCapture.flipCamera(this.getResources().getConfiguration());
        });

        findViewById(R.id.camera_flash).setOnClickListener(v -> {
            if (cameraRESClientCapture == null) return;
            cameraRESClientCapture.toggleFlashLight();
        });

        findViewById(R.id.camera_disconnect).setOnClickListener(v -> {
            // Stops the capture, then posts CLOSE_SERVICE so the socket side shuts down the
            // connection.
            if (cameraRESClientCapture != null) cameraRESClientCapture.stop();
            Message closeMessage = new Message();
            closeMessage.what = ConnectMirror.CLOSE_SERVICE; // 关闭设备
            EventBusPostUtils.post(new MessageEvent(closeMessage));
        });

        // addPage and delPage change findComputerPages directly and then call notifyDataSetChanged
        // so the pager redraws.
        pagerAdapter = new ViewPagerAdapter(findComputerPages);
        computerPager.setAdapter(pagerAdapter);
        computerPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // Registered once the views and the adapter exist, so that a sticky DeviceInfo delivered on
        // register finds them, and before the service binding and the camera setup. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);

        // 开启找设备的服务
        startFindDeviceService();
        // 打开后就把相机打开了
        initCamera(width, height);

    }

    private void connectWithUSB() {
        String address = getIntent().getDataString();
        if (address != null) {
            String[] hosts = address.split(":");
            if (hosts.length > 2) {
                String host = hosts[1];
                String port = hosts[2];
                connectSocket(host, port);
            }
        }
    }

    public void addPage(DeviceInfo deviceInfo) {
        // Builds one pager page for a device; the caller has already added the device to
        // findComputers, so the two lists stay aligned.
        View page = LayoutInflater.from(this).inflate(R.layout.camera_item, null);
        TextView textView = page.findViewById(R.id.camera_name);
        textView.setText(deviceInfo.getDeviceName());
        // Only the platform "win" gets the Windows text and icon; every other value gets the Mac
        // ones.
        boolean isWin = "win".equals(deviceInfo.getPlatform());
        TextView computerPlatform = page.findViewById(R.id.computer_platform);
        computerPlatform.setText(isWin ? getString(R.string.Camera_Connecting_Win)
                : getString(R.string.Camera_Connecting_Mac));
        ImageView computerIcon = page.findViewById(R.id.computer_icon_id);
        computerIcon.setImageDrawable(isWin ? getDrawable(R.mipmap.ic_win) : getDrawable(R.mipmap.im_mac));
        page.findViewById(R.id.camera_connecting_now).setOnClickListener(v -> {
            // Asks the found computer at this IP to accept a connection; the reply comes back as
            // an EventBus event.
            RadarClientManager.getInstance().requestConnect(deviceInfo.getIp());
        });
        findComputerPages.add(page);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Relies on findComputers and findComputerPages holding the same devices in the same
     * order; the DeviceInfo event handler appends to both together, so one index removes from
     * both. Matching uses DeviceInfo.equals, not the device id check the event handlers use.
     */
    public void delPage(DeviceInfo deviceInfo) {
        int index = findComputers.indexOf(deviceInfo);
        // A device that is not in the list leaves both lists and the pager unchanged.
        if (index == -1)
            return;
        findComputers.remove(index);
        findComputerPages.remove(index);
        pagerAdapter.notifyDataSetChanged();
    }

    //打开摄像头
    private void openCamera() {
        try {
            System.out.println("Open camera.");
            // The camera itself starts only after the permission dialog calls clickOk; any
            // exception here is logged and the camera stays closed.
            acquireCameraPermission();
        } catch (Exception e) {
            LogCatUtils.error("FineCam", e.getMessage());
        }
    }

    // 请求相机权限
    private void acquireCameraPermission() {
        // A new dialog is made on each call; onRequestPermissionsResult later forwards the
        // system's result to this same instance.
        permissionDialog = new PermissionDialog(this, PERMISSION_REQUEST_CODE);
        permissionDialog.setCallback(new PermissionDialog.Callback() {
            @Override
            public void clickOk() {
                startCamera(width, height);
            }

            @Override
            public void clickCancel() {

            }
        });
        permissionDialog.setPermission(new String[]{Manifest.permission.CAMERA});
        permissionDialog.setUseTool(SourceType.CAMERA);
        permissionDialog.show();
    }

    private void startCamera(int w, int h) {
        // Rebuilds the capture when it is missing or not prepared, for example after a failed
        // initCamera or after destroy(). Nothing starts when the rebuild fails too.
        if (cameraRESClientCapture == null || !cameraRESClientCapture.IsPrepareCamera())
            this.initCamera(w, h);
        if (cameraRESClientCapture == null || !cameraRESClientCapture.IsPrepareCamera())
            return;

        // The capture is started first, so getSize reports the size that was actually chosen.
        cameraRESClientCapture.start();
        Size size = cameraRESClientCapture.getSize();
        int referWidth = size.getWidth();
        int referHeight = size.getHeight();
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels; // 获取屏幕分辨率宽度
        // Scales the preview to the screen width while keeping the capture's aspect ratio, for
        // example 1280x720 on a 1080-pixel-wide screen gives 1080 / 1280 * 720 = 607.5, cut to
        // 607.
        int resultHeight = (int) (screenWidth * 1.0f / referWidth * referHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, resultHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        txv_preview.setLayoutParams(params);
        txv_preview.setKeepScreenOn(true);

        // The surface is bound only once per capture; later calls only pass the new preview size.
        if (!bindTexture) {
            bindTexture = true;
            cameraRESClientCapture.startPreview(txv_preview.getSurfaceTexture(), screenWidth, resultHeight);
        } else {
            cameraRESClientCapture.updatePreview(screenWidth, resultHeight);
        }
        updateSelectCamera();
    }

    private void updateSelectCamera() {
        // Called only after a capture exists; an index of -1 leaves defaultCamera unchanged.
        int selectCamera = cameraRESClientCapture.getCurrentCameraIndex();
        // -1 (no client) is never stored; defaultCamera keeps its previous value in that case.
        if (selectCamera != -1) {
            defaultCamera = selectCamera;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes only go to super.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Puts back a callback that starts the camera if the dialog has none, so the forwarded
            // result has a handler.
            if (permissionDialog.getCallBack() == null) {
                permissionDialog.setCallback(new PermissionDialog.Callback() {
                    @Override
                    public void clickOk() {
                        startCamera(width, height);
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
            }
            permissionDialog.setRequestPermissionsResult(permissions, grantResults);
        }
    }

    private void initCamera(int w, int h) {
        try {
            // When the constructor throws, the field keeps its previous value (null on the first
            // call), and startCamera and the button handlers check for that.
            cameraRESClientCapture = new CameraRESClientCapture(this,
                    defaultCamera,
                    w, h, (info, buffer) -> {
                // 13: 图像socket
                if (SocketManager.getInstance().get(CameraMirror.CAMERA_MIRROR) == null
                        || !SocketManager.getInstance().get(CameraMirror.CAMERA_MIRROR).isConnected()) {
                    // With no connected camera socket, frames are dropped and not buffered.
                    return;
                }
                if (buffer.remaining() > 0) {
                    // Copies exactly info.size bytes from the buffer's current position into a new
                    // array for sending.
                    byte[] buf = new byte[info.size];
                    buffer.get(buf);
                    try {
                        // The socket is fetched and null-checked again before the write.
                        Socket socket = SocketManager.getInstance().get(CameraMirror.CAMERA_MIRROR);
                        if (socket == null) return;
                        // Each frame goes out as h264 data together with the current cameraTag.
                        SocketDataUtils.send(socket, 0, DataType.h264, cameraTag, buf);
                    } catch (IOException e) {
                        // A failed write loses only this frame; the capture keeps running.
                        e.printStackTrace();
                        if (e.getMessage().contains("Broken pipe")) {// 断开连接
                        }

                    }
                }
            });
        } catch (Exception e) {
            LogCatUtils.error(TAG, e.getMessage());
        }
    }

    /**
     * 屏幕方向改变时，使采集的宽高与新方向一致并更新预览
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation -1 means no configuration has been seen yet, so the first change is always
        // handled.
        if (newConfig.orientation != orientation || orientation == -1) {
            orientation = newConfig.orientation;
            // Without a capture the new orientation is still stored, but width and height are not
            // swapped.
            if (cameraRESClientCapture != null) {
                // For example, 1280x720 turning to portrait becomes 720x1280, and a portrait
                // 720x1280 turning to landscape goes back to 1280x720.
                if (width > height && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int temp = width;
                    width = height;
                    height = temp;
                } else if (height > width && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int temp = width;
                    width = height;
                    height = temp;
                }
                // Passes the capture size itself here, whereas startCamera passes the scaled
                // screen size.
                cameraRESClientCapture.updatePreview(width, height);
            }
        }
    }

    /**
     * 连接socket
     */
    private void connectSocket(String host, String port) {
        Bundle bundle = new Bundle();
        bundle.putString("IP", host);
        bundle.putString("PORT", port);
        // Posted as CONNECT_SOCKET with the host, the port and the CAMERA connection type.
        bundle.putInt("TYPE", SourceType.CAMERA);
        // No object is attached; the receiver gets everything from the bundle.
        sendMessage(ConnectMirror.CONNECT_SOCKET, bundle, null);
    }


    private void sendMessage(int msgType, Bundle bundle, Object obj) {
        Message message = new Message();
        message.what = msgType;
        // A message is posted only when a bundle is given, and obj is attached only together with
        // a bundle.
        if (bundle != null) {
            message.setData(bundle);
            if (obj != null) {
                message.obj = obj;
            }
            EventBusPostUtils.post(new MessageEvent(message));
        }
    }


    private void startFindDeviceService() {
        Intent intent = new Intent(this, RadarService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; onDestroy unbinds it.
        bindService(intent, radarServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * As a sticky subscriber it also receives the last DeviceInfo posted before registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceInfo deviceInfo) {
        if (cameraConnected)
            return;
        boolean isExist = false;
        // Duplicates are matched by device id; a repeated device is dropped, not updated.
        for (DeviceInfo device : findComputers) {
            if (device.getDeviceId().equals(deviceInfo.getDeviceId())) {
                isExist = true;
            }
        }

        if (isExist)
            return;

        // Added to findComputers before addPage adds the page, so the two lists keep the same
        // order.
        findComputers.add(deviceInfo);
        if (cameraNotFoundView.getVisibility() == View.VISIBLE) {
            cameraNotFoundView.setVisibility(View.GONE);
        }

        if (cameraWelcomeView.getVisibility() == View.VISIBLE) {
            cameraWelcomeView.setVisibility(View.GONE);
        }

        // Any new device replaces the welcome screen and the not-found guide with the connecting
        // pager.
        if (cameraConnectingView.getVisibility() != View.VISIBLE) {
            cameraConnectingView.setVisibility(View.VISIBLE);
        }

        addPage(deviceInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onEvent(RemoveFindDevice removeFindDevice) {
        boolean isExist = false;
        for (DeviceInfo device : findComputers) {
            // This check matches by device id, while delPage looks the device up with equals.
            if (device.getDeviceId().equals(removeFindDevice.getDeviceInfo().getDeviceId())) {
                isExist = true;
            }
        }
        if (isExist) {
            // delPage 同时从 findComputers 中移除
            delPage(removeFindDevice.getDeviceInfo());
        }
        // 计算机离线了 找不到计算机时候提示用户开启
        if (!cameraConnected && findComputers.size() == 0) {
            // Shows the guide again only when nothing is connected and no devices are left.
            cameraNotFoundView.setVisibility(View.VISIBLE);
            cameraConnectingView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onEvent(CameraDevice cameraDevice) {
        if (cameraRESClientCapture == null)
            return;
        // The computer picks a camera by index; the event is ignored when no capture exists.
        cameraRESClientCapture.swapCamera(cameraDevice.getIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        int what = messageEvent.getWhat();
        Object obj = messageEvent.getObj();
        switch (what) {
            case ConnectMirror.UI_SOCKET_CONNECT: {
                // The event's object is a Boolean giving the new connection state.
                cameraConnected = (Boolean) obj;
                if (cameraConnected) {
                    cameraConnectingView.setVisibility(View.GONE);
                    cameraWelcomeView.setVisibility(View.GONE);
                    cameraNotFoundView.setVisibility(View.GONE);
                    // 打开摄像头
                    openCamera();
                } else {
                    // When disconnected, the pager is shown again if devices are still listed;
                    // otherwise the welcome screen is shown.
                    if (findComputerPages.size() > 0) {
                        cameraConnectingView.setVisibility(View.VISIBLE);
                        cameraWelcomeView.setVisibility(View.GONE);
                    } else {
                        cameraConnectingView.setVisibility(View.GONE);
                        cameraWelcomeView.setVisibility(View.VISIBLE);
                    }
                    // The capture is stopped but kept, so the next connection can start it again.
                    cameraRESClientCapture.stop();
                }
            }
            break;
            case CameraMirror.ROTATION: {
                // Maps arg1 values 1..4 to tags 0..3; an arg1 of 0 gives -1, which wraps to 3.
                cameraTag = messageEvent.getArg1() - 1;
                if (cameraTag == -1) cameraTag = 3;
            }
            break;

            case ConnectMirror.UI_OPENED_SOCKET_SERVICE: {
                // Once the socket service is open, tries the address from the launching intent.
                connectWithUSB();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FrameData frameData) {
        if (frameData == null)
            return;
        // The payload is decoded with the platform default charset. Only common_webcam frames are
        // handled.
        String jsonData = new String(frameData.data);
        if (frameData.type == DataType.common_webcam) {
            // When the JSON cannot be read into AdjustMetaData, handleCommonAdjustment logs the
            // null and returns.
            AdjustMetaData adjustMetaData = FastTransJson.fromToJson(jsonData, AdjustMetaData.class);
            handleCommonAdjustment(adjustMetaData);
        }
    }

    /**
     * 请求连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestConnectData requestConnectData) {
        // The dialog receives the request data and handles the user's answer itself.
        allowConnectionDialog = new AllowConnectionDialog(this, requestConnectData);
        allowConnectionDialog.show();
    }

    /**
     * 同意連接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AgreeConnectionData agreeConnectionData) {
        // Connects to the agreeing device on the fixed camera port.
        connectSocket(agreeConnectionData.getIp(), cameraPort);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AllowConnectionData allowConnectionData) {
        // Uses the same connection path as an agreed request.
        connectSocket(allowConnectionData.getIp(), cameraPort);
    }

    @Override
    protected void initData() {
        // Starts the socket service that carries the connection messages posted from this
        // activity.
        SocketService.startService(this);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Device scanning runs only while the activity is in the foreground; onPause stops it.
        RadarClientManager.getInstance().scanScheduled();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RadarClientManager.getInstance().stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the unbind, so no more events reach this destroyed activity.
        EventBus.getDefault().unregister(this);
        unbindService(radarServiceConnection);
    }


    /**
     * 命令处理
     *
     * @param adjustMetaData 元数据
     */
    private void handleCommonAdjustment(AdjustMetaData adjustMetaData) {
        if (adjustMetaData == null) {
            LogCatUtils.error(TAG, "AdjustMetaData is null.");
            return;
        }
        // Each command code selects one branch; unknown codes do nothing.
        int adjustAction = adjustMetaData.getAdjustAction();
        Object adjustLabel = adjustMetaData.getAdjustLabel();
        if (adjustAction == AdjustAction.reverse) {
            // Switches to the next camera and records its index.
            cameraRESClientCapture.swapCamera();
            updateSelectCamera();
        } else if (adjustAction == AdjustAction.flip) {
            cameraRESClientCapture.flipCamera(this.getResources().getConfiguration());
        } else if (adjustAction == AdjustAction.exposture) {
            // The label gives the new exposure value as a number and is cut to an int.
            int newShutter = getAnInt(adjustLabel);
            cameraRESClientCapture.setExposure(newShutter);
        } else if (adjustAction == AdjustAction.zoom) {
            int newZoom = getAnInt(adjustLabel);
            // The label is a percentage, for example 50 becomes a zoom of 0.5f.
            float zoomByPercent = newZoom * 0.01f;
            cameraRESClientCapture.setZoomByPercent(zoomByPercent);
        } else if (adjustAction == AdjustAction.opentorch) {
            cameraRESClientCapture.toggleFlashLight();
        } else if (adjustAction == AdjustAction.resolution) {
            //分辨率
            int newPixel = getAnInt(adjustLabel);
            int pixelWidth = 1280;
            int pixelHeight = 720;
            switch (newPixel) {
                case 480:
                case 360: {
                    pixelWidth = 720;
                    pixelHeight = 480;
                }
                break;
                case 720: {
                    pixelWidth = 1280;
                    pixelHeight = 720;
                }
                break;
                case 1080: {
                    pixelWidth = 1920;
                    pixelHeight = 1080;
                }
                break;
                case 4096: {
                    pixelWidth = 3840;
                    pixelHeight = 2160;
                }
            }
            // After destroy() the capture is no longer prepared, so startCamera builds a new one
            // with the chosen size and defaultCamera. Clearing bindTexture makes that new capture
            // bind the preview surface again. The width and height fields are left unchanged.
            cameraRESClientCapture.destroy();
            bindTexture = false;
            startCamera(pixelWidth, pixelHeight);
        } else if (adjustAction == AdjustAction.rotate_left) {
            --cameraTag;
            // Rotating left from 0 wraps to 3.
            if (cameraTag == -1) cameraTag = 3;
        } else if (adjustAction == AdjustAction.rotate_right) {
            ++cameraTag;
            // Rotating right from 3 wraps to 0.
            cameraTag %= 4;
        }
    }


    private int getAnInt(Object adjustLabel) {
        // Goes through toString and Double, so a label of 720 or 720.0 both give 720; fractions
        // are cut, for example 1.9 gives 1.
        return Double.valueOf(adjustLabel.toString()).intValue();
    }
}
