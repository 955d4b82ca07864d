/*
 * JAX-WS client service for the desktop API. It is built from a WSDL location and service name,
 * and it returns a DesktopAppJax2 proxy for the port named DesktopAppJax2Port in that service's
 * namespace.
 */
package com.pmstation.shared.soap.client;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class DesktopAppJax2Service extends Service {

    public DesktopAppJax2Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public DesktopAppJax2 getDesktopAppJax2Port() {
        return getPort(new QName(getServiceName().getNamespaceURI(), "DesktopAppJax2Port"), DesktopAppJax2.class);
    }
}
