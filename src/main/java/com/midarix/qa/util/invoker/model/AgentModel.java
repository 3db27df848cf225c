/*
 * Lombok data holder with a builder, grouping agent name, target folder, pass flag and device
 * detail.
 */
package com.midarix.qa.util.invoker.model;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class AgentModel {

	private String agentName;
	
	private String folderTarget;
	
	private Boolean isPassed;
	
	private Object deviceDetail;
	
}
