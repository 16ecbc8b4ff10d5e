/*
 * STAND-IN for the sign-in service, which is not part of this back end. It does no sign-in: it
 * answers the user that the current request names in its headers "userId" and "userName", and
 * null when the request names none or there is no request.
 */
package com.lanvenor.common.utils;

import com.lanvenor.module.organization.dto.UserDto;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SecureUtil {

    public static UserDto getCurrentUser() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (attributes == null) {
            return null;
        }
        HttpServletRequest request = attributes.getRequest();
        String id = request.getHeader("userId");
        if (id == null || id.isEmpty()) {
            return null;
        }
        return new UserDto().setId(Long.valueOf(id)).setName(request.getHeader("userName"));
    }
}
