/*
 * A Lombok data class, made with a builder, that holds two counts: success and failed.
 */
package com.midarix.qa.util.invoker.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Summary {

    private Integer success;
    private Integer failed;
}
