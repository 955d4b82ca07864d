package com.pmstation.shared.soap.client;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * The desktop API's SOAP service. login and signup answer "" on success, else a message.
 */
@WebService(name = "DesktopAppJax2", targetNamespace = "http://api.soap.shared.pmstation.com/")
public interface DesktopAppJax2 {

    String login(@WebParam(name = "login") String login, @WebParam(name = "password") String password);

    String signup(@WebParam(name = "login") String login, @WebParam(name = "password") String password);

    boolean hasRightUpload();
}
