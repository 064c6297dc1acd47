// Stand-in for the Genie device's auth service (IRequestPermissions), which is not rebuilt: there is no user
// to ask, so it grants the scopes an app lists, with an access token it makes.
package genie.device;

import com.alibaba.ailabs.genie.authservice.api.AuthProtocolParameters;
import com.alibaba.ailabs.genie.authservice.api.AuthResponse;
import com.alibaba.ailabs.genie.authservice.api.ICloudRequestPermissionListener;
import com.alibaba.ailabs.genie.authservice.api.IRequestPermissionListener;
import com.alibaba.ailabs.genie.authservice.api.IRequestPermissions;
import com.taobao.aranger.exception.IPCException;

import java.util.ArrayList;
import java.util.UUID;

public class AuthService implements IRequestPermissions {

    @Override
    public void requestPermissions(AuthProtocolParameters parameters, IRequestPermissionListener listener)
        throws IPCException {
        String token = UUID.randomUUID().toString().replace("-", "");
        listener.authServiceResponse(new AuthResponse(true, null, null,
            new AuthResponse.AuthResponseData(token, parameters.getPermissions(), new ArrayList<>())));
    }

    @Override
    public void cloudRquestPermissions(String genieAppType, String genieAppIdentifier,
        ICloudRequestPermissionListener listener) {
        // the app never calls it
    }
}
