/*
 * User id and name with Lombok accessors whose setters chain.
 */
package com.lanvenor.module.organization.dto;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 用户
 */
@Data
@Accessors(chain = true)
public class UserDto {

    private Long id;

    private String name;
}
