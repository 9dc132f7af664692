/*
 * Maps one row of the group_dynamic table through ORMLite: a JSON text payload stored against an
 * indexed integer group id. Rows are built through the two-argument constructor or the setters.
 * Its compareTo reports every pair as equal.
 */
package com.telratra.app.db.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telratra.app.db.support.BaseModelConstant;
import com.telratra.app.db.support.FastSearchAgent;
import com.telratra.framework.database.entity.BaseModel;

import java.util.List;

@DatabaseTable(tableName="group_dynamic")
public class GroupDynamic extends BaseModel implements BaseModelConstant, Comparable<GroupDynamic>, FastSearchAgent {
	private static final long serialVersionUID = 3353186166766334568L;

	public static final String FIELD_NAME_JSON_CONTENT = "json_content";

    public static final String FIELD_NAME_GROUP_ID = "group_id";

    public static final String DATABASE_TABLE_NAME = "group_dynamic";
	
	@DatabaseField(columnName = FIELD_NAME_JSON_CONTENT, dataType =DataType.STRING)
	private String jsonContent;

    /**
     * The index lets queries that filter on group_id find a group's rows without scanning the
     * whole table.
     */
    @DatabaseField(columnName = FIELD_NAME_GROUP_ID, dataType = DataType.INTEGER, index = true)
    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public GroupDynamic() {
		super();
	}
	
	/**
	 * Sets both mapped columns in one step. The no-argument constructor above is the one ORMLite
	 * uses to build rows it reads back.
	 */
	public GroupDynamic(int groupId,String jsonContent) {
		super();
		this.jsonContent = jsonContent;
        this.groupId=groupId;
	}

	@Override
	public List<String> getFuzzySearchContent() {
		return null;
	}

	@Override
	public List<String> getSearchContent() {
		return null;
	}

	@Override
	public int compareTo(GroupDynamic another) {
		return 0;
	}

}
