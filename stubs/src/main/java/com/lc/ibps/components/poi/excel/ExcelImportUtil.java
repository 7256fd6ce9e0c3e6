// 平台 ibps-components-poi 的 Excel 导入（替身）：经 Apache POI 读第一个工作表，每行为各单元格显示文本的列表。
package com.lc.ibps.components.poi.excel;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.components.poi.excel.entity.ImportParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelImportUtil {
	/**
	 * 读取各行；校验主键列时跳过首列为空的行
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> importExcel(InputStream in, Class<?> type, ImportParams params) {
		List<List<String>> rows = new ArrayList<List<String>>();
		DataFormatter formatter = new DataFormatter();
		try (Workbook workbook = WorkbookFactory.create(in)) {
			for (Row row : workbook.getSheetAt(0)) {
				List<String> cells = new ArrayList<String>();
				for (int i = 0; i < row.getLastCellNum(); i++) {
					cells.add(formatter.formatCellValue(row.getCell(i)));
				}
				if (!params.isKeyIndexVerfiy() || !cells.isEmpty() && !cells.get(0).isEmpty()) {
					rows.add(cells);
				}
			}
		} catch (IOException e) {
			throw new BaseException(e.getMessage());
		}
		return (List<T>) rows;
	}
}
